package th.co.fenrano.findmycar.fragment.contract;

/** The Contract between View and ViewModel by fragment. */
public interface ForgotPassContract {

    /** Event handler onSendOTPClicked. */
    void onSendOTP();

    /** Event handler onSubmitClicked. */
    void onSubmit();
}
