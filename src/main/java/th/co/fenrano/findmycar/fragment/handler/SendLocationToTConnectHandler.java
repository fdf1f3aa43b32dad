package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.BackStackEvent;
import th.co.fenrano.findmycar.manager.event.OnSendLocationToInboxEvent;

/** The type Send location to t connect handler. */
public class SendLocationToTConnectHandler {

    /** Event handler onOk. */
    public void onOk() {
        // OK posts an inbox send event that carries no location data; cancel only pops the back
        // stack.
        EventBus.getDefault().post(new OnSendLocationToInboxEvent());
    }

    /** Event handler onCancel. */
    public void onCancel() {
        EventBus.getDefault().post(new BackStackEvent());
    }
}
