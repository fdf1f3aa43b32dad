package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.BackStackEvent;
import th.co.fenrano.findmycar.manager.event.OnOpenTConnectAppEvent;

/** The type Open t connect handler. */
public class OpenTConnectHandler {

    /** Event handler onOk. */
    public void onOk() {
        // OK asks for the external app to be opened; cancel only pops the back stack.
        EventBus.getDefault().post(new OnOpenTConnectAppEvent());
    }

    /** Event handler onCancel. */
    public void onCancel() {
        EventBus.getDefault().post(new BackStackEvent());
    }
}
