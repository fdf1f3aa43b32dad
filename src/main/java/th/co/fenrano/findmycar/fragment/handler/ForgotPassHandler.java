package th.co.fenrano.findmycar.fragment.handler;

import android.view.View;
import android.widget.Button;

import org.greenrobot.eventbus.EventBus;

import th.co.fenrano.findmycar.R;
import th.co.fenrano.findmycar.fragment.contract.ForgotPassContract;
import th.co.fenrano.findmycar.manager.event.BackStackEvent;
import th.co.fenrano.findmycar.manager.event.StartCallCenterEvent;

/** The type Forgot pass handler. */
public class ForgotPassHandler {

    private ForgotPassContract mView;

    /**
     * Instantiates a new Forgot pass handler.
     *
     * @param view the view
     */
    public ForgotPassHandler(ForgotPassContract view) {
        mView = view;
    }

    /** Event handler onBack. */
    public void onBack() {
        EventBus.getDefault().post(new BackStackEvent());
    }

    /**
     * Event handler onSendOTP.
     *
     * @param view A view of button.
     */
    public void onSendOTP(View view) {
        ((Button) view).setText(R.string.re_send_otp);
        // The label has already switched to the re-send text, whether or not the view's send
        // succeeds. The passed view must be a Button.
        mView.onSendOTP();
    }

    /** Event handler onSubmitOTP. */
    public void onSubmitOTP() {
        mView.onSubmit();
    }

    /** Event handler onCallCenter. */
    public void onCallCenter() {
        // Uses the same StartCallCenterEvent as the login screen.
        EventBus.getDefault().post(new StartCallCenterEvent());
    }
}
