/*
 * Tests of the Find my Car log-in screen, built directly from an intent. They cover the
 * forgot-password flow (an OTP to a mobile number, then a new password), the refusal of a wrong
 * OTP and the cap on resends, the instruction list, and the call-centre button. setUp resets the
 * backend and launches a fresh MainActivity for each test. click() idles the main looper after
 * each tap, so the dialogs and view changes a tap causes are in place before the next step.
 */
package th.co.fenrano.findmycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.co.fenrano.findmycar.FmcTestSupport.app;
import static th.co.fenrano.findmycar.FmcTestSupport.backend;
import static th.co.fenrano.findmycar.FmcTestSupport.closeAll;
import static th.co.fenrano.findmycar.FmcTestSupport.launch;
import static th.co.fenrano.findmycar.FmcTestSupport.nextStarted;
import static th.co.fenrano.findmycar.FmcTestSupport.waitFor;
import static th.co.fenrano.findmycar.FmcTestSupport.waitForStarted;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.FindMyCarBackend;
import th.co.fenrano.findmycar.R;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

/** The log-in screen (opened when the app cannot log the user in by itself) and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can read the OTPs the backend sent.
     */
    private FindMyCarBackend backend;
    private MainActivity main;

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        backend = backend();
        main = launch(new Intent(app(), MainActivity.class));
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /**
     * Idling after the tap runs the work it posted on the main thread.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message view of the latest dialog shown, whichever screen opened it.
     */
    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forgotPasswordSendsAnOtpAndTheVerifiedUserSetsANewPassword() {
        click(R.id.tvForgotPwd);
        type(R.id.edtMobile, "0812345678");
        // The field formats the typed number as 081-234-5678.
        assertEquals("081-234-5678", ((EditText) main.findViewById(R.id.edtMobile)).getText().toString());
        click(R.id.btn_sendotp);
        // The OTP field only becomes visible once the OTP request has been answered.
        waitFor(() -> main.findViewById(R.id.edtOTP).getVisibility() == View.VISIBLE);

        // The code is read from what the backend sent to the number, so it always matches.
        type(R.id.edtOTP, backend.sentOtp("0812345678"));
        click(R.id.btnSubmit);
        // The password fields appear only after the OTP is verified.
        waitFor(() -> main.findViewById(R.id.edtPwdCon) != null);

        type(R.id.edtPwd, "newpass99");
        type(R.id.edtPwdCon, "newpass99");
        click(R.id.btnChange);
        // The new password is stored on the launcher's account, and the car list opens afterwards.
        waitFor(() -> "newpass99".equals(HomeHost.backend().account("somchai01").get("password").getAsString()));
        assertEquals(CarNewActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefusedAndAFourthRequestIsNotSent() {
        click(R.id.tvForgotPwd);
        type(R.id.edtMobile, "0812345678");
        click(R.id.btn_sendotp);
        waitFor(() -> main.findViewById(R.id.edtOTP).getVisibility() == View.VISIBLE);
        // Picks a code that surely differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(R.id.edtOTP, "000000".equals(backend.sentOtp("0812345678")) ? "111111" : "000000");
        click(R.id.btnSubmit);
        waitFor(() -> main.getString(R.string.dialog_message_otp_3).equals(dialogMessage()));

        // Requests two and three. Each one waits until the backend holds a different code and the
        // request_otp_content dialog is shown.
        for (int sent = 2; sent <= 3; sent++) {
            String before = backend.sentOtp("0812345678");
            click(R.id.btn_sendotp);
            waitFor(() -> !before.equals(backend.sentOtp("0812345678"))
                    && main.getString(R.string.request_otp_content).equals(dialogMessage()));
        }
        // The fourth request is refused straight away with content_error_otp_1. The stored code is
        // still the third one, so no new OTP was sent.
        String third = backend.sentOtp("0812345678");
        click(R.id.btn_sendotp);
        assertEquals(main.getString(R.string.content_error_otp_1), dialogMessage());
        assertEquals(third, backend.sentOtp("0812345678"));
    }

    @Test
    public void helpListsTheInstructions() {
        click(R.id.tvInstruction);
        ListView list = main.findViewById(R.id.lvList);
        // The help list has nine entries, the first being instruction_item_1.
        assertEquals(9, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(main.getString(R.string.instruction_item_1), ((TextView) first.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void callCentreCallsTheNumberFromResources() {
        // Granted so that the tap starts the call directly, with no permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(R.id.tvCallCenter);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.call_center), call.getDataString());
        // The call_center resource must be digits only after tel:.
        assertTrue(call.getDataString().matches("tel:\\d+"));
    }
}
