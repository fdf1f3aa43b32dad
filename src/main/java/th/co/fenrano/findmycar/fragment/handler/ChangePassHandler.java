package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.fragment.contract.ChangePassContract;
import th.co.fenrano.findmycar.manager.event.BackStackEvent;

/** The type Change pass handler. */
public class ChangePassHandler {

    /**
     * Set once in the constructor; onChangePwd calls it directly, while back goes out as a bus
     * event.
     */
    private ChangePassContract mView;

    /**
     * Instantiates a new Change pass handler.
     *
     * @param view the view
     */
    public ChangePassHandler(ChangePassContract view) {
        mView = view;
    }

    /** Event handler onBack. */
    public void onBack() {
        EventBus.getDefault().post(new BackStackEvent());
    }

    /** Event handler onChangePwd. */
    public void onChangePwd() {
        mView.changePwd();
    }
}
