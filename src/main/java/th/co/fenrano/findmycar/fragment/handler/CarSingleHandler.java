package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.OnHelpEvent;

/** The type car single handler. */
public class CarSingleHandler {

    /** Event handler onHelp. */
    public void onHelp() {
        // Help is raised as an OnHelpEvent on the default bus.
        EventBus.getDefault().post(new OnHelpEvent());
    }
}
