/*
 * Tests the account settings module opened from home's settings menu as OWNER: a list of two
 * categories, a detail screen whose switches are saved to the backend, and a setting that is saved
 * only after OTP confirmation. setUp resets the backend, opens the screen and waits for both rows,
 * and leaves the backend, the screen and its list in fields for each test. Child screens are built
 * with next(), and their results go back with returnResult() so that the parent reloads.
 */
package com.landalix.settings.menu;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landalix.settings.menu.views.account_setting_details.AccountSettingDetailsActivity;
import com.landalix.settings.menu.views.account_settings.AccountSettingsActivity;
import com.landalix.settings.menu.views.confirm_otp.ConfirmOTPActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServiceSettingsBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private ServiceSettingsBackend backend;
    private AccountSettingsActivity settings;
    private RecyclerView list;

    @Before
    public void setUp() {
        backend = backend();
        settings = fromSettingsMenu(OWNER, 220);
        list = settings.findViewById(R.id.recycler_view_settings);
        // Each test starts with both category rows laid out, so the row lookups and clicks find
        // their targets.
        waitUntil(() -> list.getChildCount() == 2);
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void settingsListOpensADetailWhoseSwitchesAreSaved() {
        assertEquals(Arrays.asList("My messages", "E-mail news"), rows(list));
        AccountSettingDetailsActivity detail = openMyMessages();
        RecyclerView subs = detail.findViewById(R.id.recycler_view_settings);
        assertEquals("Messages from your dealer and the app", text(detail, R.id.text_name));
        assertEquals(Arrays.asList("Promotions", "Security alerts", "Service reminders"), rows(subs));

        // touchToggle sends a touch before toggling, so the switch's listener treats the change as
        // the user's and saves it; the backend then reports MSG_PROMOTION off.
        touchToggle(row(subs, "Promotions").findViewById(R.id.switch_allow));
        waitUntil(() -> !backend.isAllowed(OWNER, "MSG_PROMOTION"));
        // Turning off the category switch hides the sub-setting layout and turns MY_MSG off in the
        // backend.
        touchToggle(detail.findViewById(R.id.switch_allow));
        waitUntil(() -> !shown(detail, R.id.layout_category));
        assertFalse(backend.isAllowed(OWNER, "MY_MSG"));

        // Going back finishes the detail, and its result makes the settings list reload its two
        // rows.
        detail.onBackPressed();
        returnResult(detail, settings);
        waitUntil(() -> list.getChildCount() == 2);
    }

    @Test
    public void settingThatNeedsOtpIsSavedOnlyWithTheRightUnexpiredCode() {
        AccountSettingDetailsActivity detail = openMyMessages();
        RecyclerView subs = detail.findViewById(R.id.recycler_view_settings);
        // Turning on Service reminders does not save directly; it starts the OTP screen.
        touchToggle(row(subs, "Service reminders").findViewById(R.id.switch_allow));
        ConfirmOTPActivity otp = next(detail);
        waitUntil(() -> shown(otp, R.id.lb_ref_code));
        // lastSms gives the reference as element 0 and the code as element 1, and the OTP screen
        // shows that reference.
        String[] sms = backend.lastSms("0812345678");
        assertEquals("Your ref code is: " + sms[0], text(otp, R.id.lb_ref_code));

        // Whichever code was sent, the other of the two six-digit strings is entered, so it is
        // always wrong.
        verify(otp, sms[1].equals("123456") ? "654321" : "123456");
        waitUntil(() -> text(otp, R.id.txt_error).equals("Otp is incorrect"));
        // Moving the backend clock forward by 301 makes the sent code expire, so even the right
        // code is refused and MSG_SERVICE stays off.
        backend.advanceClock(301);
        verify(otp, sms[1]);
        waitUntil(() -> text(otp, R.id.txt_error).equals("Otp is expired"));
        assertFalse(backend.isAllowed(OWNER, "MSG_SERVICE"));

        otp.findViewById(R.id.btn_resend).performClick();
        // Resending shows a new reference; the wait ends once the label no longer ends with the
        // old one.
        waitUntil(() -> !text(otp, R.id.lb_ref_code).endsWith(sms[0]));
        String[] resent = backend.lastSms("0812345678");
        assertEquals("Your ref code is: " + resent[0], text(otp, R.id.lb_ref_code));
        verify(otp, resent[1]);
        waitUntil(() -> "The setting has been saved.".equals(dialogMessage()));
        assertTrue(backend.isAllowed(OWNER, "MSG_SERVICE"));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        // After the saved dialog is closed, the OTP screen's result reaches the detail, which
        // reloads and shows the switch checked.
        returnResult(otp, detail);
        waitUntil(() -> ((CompoundButton) row(subs, "Service reminders").findViewById(R.id.switch_allow)).isChecked());
    }

    private AccountSettingDetailsActivity openMyMessages() {
        clickInRow(list, "My messages", R.id.layout_setting);
        AccountSettingDetailsActivity detail = next(settings);
        RecyclerView subs = detail.findViewById(R.id.recycler_view_settings);
        waitUntil(() -> subs.getChildCount() == 3);
        return detail;
    }

    /**
     * Types the code and presses verify; the outcome is read afterwards from the error text or the
     * dialog.
     */
    private static void verify(ConfirmOTPActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.txt_otp)).setText(code);
        otp.findViewById(R.id.btn_verify).performClick();
    }
}
