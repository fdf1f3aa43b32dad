/*
 * Exercises the forgotten-password module, from the login screen through the OTP reset, against
 * the accounts test backend. openSendEmail() starts at the launcher's login screen, and
 * askForOtp() submits an id and confirms the server's prompt to reach the reset screen. enter()
 * then fills and submits the reset form, and the tests chain these helpers in that order. The
 * backend account record supplies the issued OTP and ref code and holds the stored password, so
 * each reset is checked on the server side and, where it succeeds, by logging in again.
 */
package com.landalix.passwordreminder;

import static com.landalix.MiscTestSupport.dialogMessage;
import static com.landalix.MiscTestSupport.nextStarted;
import static com.landalix.MiscTestSupport.pressDialogButton;
import static com.landalix.MiscTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landalix.MiscTestSupport;
import com.landalix.passwordreminder.ui.ResetPasswordActivity;
import com.landalix.passwordreminder.ui.SendEmailActivity;
import com.landalix.shopmenu.model.TConnectModel;
import com.landalix.shopmenu.presentation.ShopMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountsBackend;

import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.LauncherHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class PasswordReminderTest {

    /**
     * Accounts test backend, read for the issued OTP and ref code and for stored passwords.
     */
    private AccountsBackend accounts;

    @Before
    public void setUp() {
        accounts = MiscTestSupport.accounts();
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheMailedOtp() {
        SendEmailActivity sendEmail = openSendEmail();
        assertTrue(text(sendEmail, R.id.contactCCTextView).contains("02 555 0123"));

        // An email address works as the id here; the reset screen shows the ref code the server
        // stored for that account.
        ResetPasswordActivity reset = askForOtp(sendEmail, "somchai@example.com");
        JsonObject account = accounts.account("somchai01");
        assertEquals("Ref code: " + account.get("refCode").getAsString(), text(reset, R.id.refCodeTextView));
        enter(reset, account.get("otp").getAsString(), "Changed#2025", "Changed#2025");

        waitFor(() -> reset.getString(R.string.success).equals(dialogMessage()));
        pressDialogButton(android.R.id.button1);
        // Confirming success finishes the reset screen and returns to the login screen; the new
        // password is stored and logs in through to home.
        assertTrue(reset.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Changed#2025", account.get("password").getAsString());
        assertEquals(HomeActivity.class, LauncherHost.launchAndLogIn("somchai01", "Changed#2025").getClass());
    }

    @Test
    public void contactCentreNumberIsACallLink() {
        SendEmailActivity sendEmail = openSendEmail();
        CharSequence contact = ((TextView) sendEmail.findViewById(R.id.contactCCTextView)).getText();
        // The spaces are dropped in the link, so "02 555 0123" becomes the single URL
        // tel:025550123.
        URLSpan[] links = ((Spanned) contact).getSpans(0, contact.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("tel:025550123", links[0].getURL());
    }

    @Test
    public void anAccountTheServerRoutesOpensThatModule() {
        // The seed routes prasert03 to the shop, which opens without a login.
        SendEmailActivity sendEmail = openSendEmail();
        ((EditText) sendEmail.findViewById(R.id.editTConnect)).setText("prasert03");
        // An id the server routes opens ShopMenuActivity directly, with a TConnectModel extra
        // carrying the entered id.
        sendEmail.findViewById(R.id.sendButton).performClick();

        Intent opened = nextStarted();
        assertEquals(ShopMenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("prasert03", ((TConnectModel) opened.getSerializableExtra("KEY_T_CONNECT_MODEL")).gettConnectId());
    }

    @Test
    public void unknownOrEmptyIdIsRefused() {
        SendEmailActivity sendEmail = openSendEmail();
        String refused = sendEmail.getString(R.string.invalid_user_id_or_email_id);
        // The empty id is refused at once, with no wait, while the unknown address below is
        // refused only after the server answers, hence the waitFor.
        sendEmail.findViewById(R.id.sendButton).performClick();
        assertEquals(refused, dialogMessage());
        pressDialogButton(android.R.id.button1);

        ((EditText) sendEmail.findViewById(R.id.editTConnect)).setText("nobody@mail.example");
        sendEmail.findViewById(R.id.sendButton).performClick();
        waitFor(() -> refused.equals(dialogMessage()));
    }

    @Test
    public void badNewPasswordsAreRefusedBeforeTheServer() {
        ResetPasswordActivity reset = askForOtp(openSendEmail(), "malee02");
        String otp = accounts.account("malee02").get("otp").getAsString();
        // Each row is OTP, new password, confirmation and expected message: blank passwords, a
        // mismatch, 7 characters where 8 are needed, a space in the password, and a blank OTP.
        String[][] cases = {
                {otp, "", "", reset.getString(R.string.new_password_or_confirm_password_is_required)},
                {otp, "Garden#2025", "Garden#2026", reset.getString(R.string.password_mismatch)},
                {otp, "Gd#2025", "Gd#2025", reset.getString(R.string.password_least_8)},
                {otp, "Garden 2025", "Garden 2025", reset.getString(R.string.password_invalid)},
                {"", "Garden#2025", "Garden#2025", reset.getString(R.string.otp_code_is_required)}};
        for (String[] input : cases) {
            enter(reset, input[0], input[1], input[2]);
            // Each row's dialog is dismissed before the next row is entered.
            waitFor(() -> input[3].equals(dialogMessage()));
            pressDialogButton(android.R.id.button1);
        }
        // The stored password is unchanged, so none of these inputs reached the server as a
        // change.
        assertEquals("Malee-1234", accounts.account("malee02").get("password").getAsString());
    }

    @Test
    public void wrongOtpIsRefusedAndResendSendsANewOne() {
        ResetPasswordActivity reset = askForOtp(openSendEmail(), "malee02");
        JsonObject account = accounts.account("malee02");
        String firstOtp = account.get("otp").getAsString();
        String firstRef = account.get("refCode").getAsString();
        // The entered code is chosen to differ from the issued OTP, whatever that OTP is.
        enter(reset, firstOtp.equals("000000") ? "111111" : "000000", "Garden#2025", "Garden#2025");
        waitFor(() -> "The OTP is incorrect.".equals(dialogMessage()));
        pressDialogButton(android.R.id.button1);

        reset.findViewById(R.id.resendTextView).performClick();
        // Waits until the server holds a new ref code and the screen shows it at the end of its
        // text.
        waitFor(() -> !firstRef.equals(account.get("refCode").getAsString())
                && text(reset, R.id.refCodeTextView).endsWith(account.get("refCode").getAsString()));
        assertNotEquals(firstRef, account.get("refCode").getAsString());
        // The new OTP issued with the fresh ref code is accepted.
        enter(reset, account.get("otp").getAsString(), "Garden#2025", "Garden#2025");
        waitFor(() -> reset.getString(R.string.success).equals(dialogMessage()));
        assertEquals("Garden#2025", account.get("password").getAsString());
    }

    /** From the program's start, the login screen's "Forgot your password?" opens module 103. */
    private static SendEmailActivity openSendEmail() {
        LauncherHost.grantStartPermissions();
        LauncherHost.launch().findViewById(R.id.button_link_forget).performClick();
        SendEmailActivity activity = Robolectric.buildActivity(SendEmailActivity.class, HomeHost.next()).setup().get();
        // Tests wait for the root view to become visible, which marks the end of loading.
        waitFor(() -> activity.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Sends the id, confirms the server's question and opens the screen the OTP leads to. */
    private static ResetPasswordActivity askForOtp(SendEmailActivity sendEmail, String id) {
        ((EditText) sendEmail.findViewById(R.id.editTConnect)).setText(id);
        sendEmail.findViewById(R.id.sendButton).performClick();
        // The server's confirmation question ends in "Continue?"; dialogMessage() is checked for
        // null before endsWith is called on it.
        waitFor(() -> dialogMessage() != null && dialogMessage().endsWith("Continue?"));
        pressDialogButton(android.R.id.button1);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, nextStarted()).setup().get();
        // An empty ref code field means the reset screen has not loaded yet.
        waitFor(() -> !text(reset, R.id.refCodeTextView).isEmpty());
        return reset;
    }

    private static void enter(ResetPasswordActivity reset, String otp, String password, String confirm) {
        ((EditText) reset.findViewById(R.id.codeEditText)).setText(otp);
        ((EditText) reset.findViewById(R.id.newPasswordEditText)).setText(password);
        ((EditText) reset.findViewById(R.id.confirmPasswordEditText)).setText(confirm);
        // All three fields are set before Confirm is pressed, so a test can vary any one of them.
        reset.findViewById(R.id.confirmButton).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
