package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.BackStackEvent;

/** The type Instruct handler. */
public class InstructHandler {

    /** Event handler onBack. */
    public void onBack() {
        // Back only posts a BackStackEvent; nothing is torn down here.
        EventBus.getDefault().post(new BackStackEvent());
    }
}
