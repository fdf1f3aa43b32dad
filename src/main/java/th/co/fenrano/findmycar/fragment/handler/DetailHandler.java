package th.co.fenrano.findmycar.fragment.handler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.fragment.contract.DetailContract;
import th.co.fenrano.findmycar.manager.event.OnCallSupportEvent;
import th.co.fenrano.findmycar.manager.event.OnTConnectEvent;

/** The type Detail handler. */
public class DetailHandler {

    private DetailContract mView;

    /**
     * Instantiates a new Detail handler.
     *
     * @param view the view
     */
    public DetailHandler(DetailContract view) {
        mView = view;
    }

    /** Event handler onCall. */
    public void onCall() {
        // Calling support posts an event instead of dialing here.
        EventBus.getDefault().post(new OnCallSupportEvent());
    }

    /**
     * Event handler onTConnect.
     *
     * @param latLng The geolocation data type of list.
     */
    public void onTConnect(List<Double> latLng) {
        // The coordinate list is handed to the event as given.
        EventBus.getDefault().post(new OnTConnectEvent(latLng));
    }

    /** Event handler onCar. */
    public void onCar() {
        // false selects the car fragment and true the person fragment, per
        // DetailContract.moveEvent.
        mView.moveEvent(false);
    }

    /** Event handler onUser. */
    public void onUser() {
        mView.moveEvent(true);
    }
}
