package th.co.fenrano.findmycar.fragment.handler;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.fragment.contract.LoginContract;
import th.co.fenrano.findmycar.manager.event.StartCallCenterEvent;
import th.co.fenrano.findmycar.manager.event.StartInstructionFragmentEvent;

/** The type Login handler. */
public class LoginHandler {

    /**
     * Login goes through this view callback; instruction and call-center taps go out as bus
     * events.
     */
    private LoginContract mView;

    /**
     * Instantiates a new Login handler.
     *
     * @param view the view
     */
    public LoginHandler(LoginContract view) {
        this.mView = view;
    }

    /** Event handler onLogin. */
    public void onLogin() {
        mView.onLogin();
    }

    /** Event handler onInstruction. */
    public void onInstruction() {
        // Instructions are requested by event rather than by a direct fragment transaction.
        EventBus.getDefault().post(new StartInstructionFragmentEvent());
    }

    /** Event handler onCallCenter. */
    public void onCallCenter() {
        EventBus.getDefault().post(new StartCallCenterEvent());
    }
}
