/*
 * Handles the two actions of a TConnectView. Each one dismisses the view first and then posts its
 * own event on the default EventBus: one for sending the location, one for the copied-location
 * alert.
 */
package th.co.fenrano.findmycar.view.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.manager.event.OnAlertCopiedLocationEvent;
import th.co.fenrano.findmycar.manager.event.OnSendLocationToTConnectEvent;
import th.co.fenrano.findmycar.view.TConnectView;

public class TConnectHandler {
    private TConnectView mActivity;

    public TConnectHandler(TConnectView activity) {
        mActivity = activity;
    }

    public void onSend() {
        mActivity.dismiss();
        EventBus.getDefault().post(new OnSendLocationToTConnectEvent());
    }

    public void onCopy() {
        mActivity.dismiss();
        EventBus.getDefault().post(new OnAlertCopiedLocationEvent());
    }
}
