package th.co.fenrano.findmycar.view.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.BackStackEvent;
import th.co.fenrano.findmycar.manager.event.OnHelpEvent;
import th.co.fenrano.findmycar.manager.event.OnLogOutEvent;

/**
 * Turns toolbar taps into events on the default EventBus. Back, help and logout each post a
 * separate event that carries no data, and subscribers decide what happens.
 */
public class ToolBarHandler {
    public void onBack() {
        EventBus.getDefault().post(new BackStackEvent());
    }

    public void onHelp() {
        EventBus.getDefault().post(new OnHelpEvent());
    }

    public void onLogOut() {
        EventBus.getDefault().post(new OnLogOutEvent());
    }
}
