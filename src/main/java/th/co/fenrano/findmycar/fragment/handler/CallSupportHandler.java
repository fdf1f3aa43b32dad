package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.BackStackEvent;
import th.co.fenrano.findmycar.manager.event.OnCallEvent;

/** The type Call support handler. */
public class CallSupportHandler {

    /** Event handler onCancel. */
    public void onCancel() {
        // Cancel only posts a BackStackEvent on the default bus; it does not navigate here.
        EventBus.getDefault().post(new BackStackEvent());
    }

    /** Event handler onCall. */
    public void onCall() {
        EventBus.getDefault().post(new OnCallEvent());
    }
}
