/*
 * Drives the insurance screens end to end under Robolectric against stub backend servers. Each
 * test signs in through a server helper, reaches an InsuranceActivity from a car's page in My
 * Vehicle, clicks through dialogs and pickers, and then checks both the visible text and the
 * policy the stub InsuranceBackend stored. The static helpers at the end are shared by the tests.
 * They open the activity from a VIN or an intent, run the pay-how-you-drive consent screen, read
 * its web view, and set the form's date fields.
 */
package com.example.insurance;

import static com.example.insurance.InsuranceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.insurance.Activity.ConsentActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Instant;
import java.util.Calendar;

import pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import stubs.server.BackendServer;
import stubs.server.InsuranceBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.mm.ModulesController;

@RunWith(RobolectricTestRunner.class)
public class InsurancePolicyTest {

    /**
     * The licence car from the shared support; its seeded policy POL-778812 is the one most tests
     * open.
     */
    static final String POLICY_VIN = VIN;
    /** malee02's Corolla Cross, with no policy. */
    static final String NO_POLICY_VIN = VehicleTestSupport.OTHERS_VIN;
    /**
     * A car whose seeded policy POL-220033 opens with the expiry prompt that the renewal test
     * answers.
     */
    static final String EXPIRED_VIN = VehicleTestSupport.OFFLINE_VIN;
    /** malee02's bZ4X, shared with somchai01: a pay-how-you-drive policy. */
    static final String PHYD_VIN = VehicleTestSupport.SHARED_VIN;

    /**
     * Runs after every test, so each test starts by signing in through its own server helper.
     */
    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void createsPolicyForVehicleWithoutOne() {
        InsuranceBackend backend = malee02();
        InsuranceActivity activity = open(NO_POLICY_VIN);
        // A car without a policy opens straight into the add form, not a detail screen.
        waitFor("the add form", () -> shown(activity).contains("Add insurance"));

        field(activity, R.id.include_insurance_company_edit).performClick();
        // The broker list loads asynchronously, so the test waits until exactly three rows are
        // bound before it filters the list.
        waitFor("the broker list", () -> brokers(activity) != null && brokers(activity).getChildCount() == 3);
        ((EditText) activity.findViewById(R.id.search_bar)).setText("phraya");
        // Typing into the search bar narrows the adapter to one matching broker; the test checks
        // the adapter count, not the child views.
        waitFor("the search result", () -> brokers(activity).getAdapter().getItemCount() == 1);
        brokers(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Chao Phraya Assurance", field(activity, R.id.include_insurance_company_edit).getText().toString());

        field(activity, R.id.include_policy_type_edit).performClick();
        waitFor("the policy types", () -> alert() != null && alert().getListView() != null);
        ListView types = alert().getListView();
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        idle();
        assertEquals("Class 2+", field(activity, R.id.include_policy_type_edit).getText().toString());

        field(activity, R.id.include_policy_no_edit).setText("POL-NEW-1");
        field(activity, R.id.include_policy_sum_edit).setText("450000");
        Calendar start = Calendar.getInstance();
        pickDate(activity, R.id.text_start_date, start);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 6);
        pickDate(activity, R.id.text_end_date, end);

        activity.findViewById(R.id.bt_save).performClick();
        // The negative button dismisses the creation-success dialog; the saved policy then appears
        // in the detail view.
        answer(activity.getString(R.string.create_success), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the saved policy", () -> texts(activity.getWindow().getDecorView()).contains("POL-NEW-1"));

        JsonObject saved = backend.policy(NO_POLICY_VIN);
        assertEquals("POL-NEW-1", saved.get("policynumber").getAsString());
        // Broker id 2 is the one chosen through the "phraya" search, which shows that the picked
        // row's id, not its text, is sent.
        assertEquals(2, saved.get("brokerid").getAsInt());
        assertEquals(2, saved.get("policytype").getAsInt());
        assertEquals(450000.0, saved.get("policySum").getAsDouble(), 0.0);
        String shown = texts(activity.getWindow().getDecorView());
        // The sum 450000 is shown with grouping as "450,000", so a test on the raw digits would
        // fail.
        assertTrue(shown, shown.contains("Chao Phraya Assurance") && shown.contains("Class 2+") && shown.contains("450,000"));
    }

    @Test
    public void myVehiclesCardOpensThePolicyWhoseEditShowsOnTheCard() {
        // server() resets the seed and signs in the default account; the backend module is kept so
        // the stored policy can be checked afterwards.
        InsuranceBackend backend = server().module(InsuranceBackend.class);
        ActivityController<PageViewVehicleActivity> myVehicle = VehicleTestSupport.myVehicle();
        View card = VehicleTestSupport.page(myVehicle.get(), POLICY_VIN);
        waitFor("the insurance card", () -> texts(card).contains("Class 1"));
        // card() presses the licence car's insurance card and returns the intent it started, so
        // the screen is reached as a user would reach it.
        InsuranceActivity activity = open(card(myVehicle.get(), R.id.view_insurance));
        waitFor("the policy", () -> shown(activity).contains("POL-778812"));

        activity.findViewById(R.id.button_edit).performClick();
        waitFor("the edit form", () -> activity.findViewById(R.id.bt_save) != null && shown(activity).contains("Edit insurance"));
        assertEquals("Siam Motor Insurance", field(activity, R.id.include_insurance_company_edit).getText().toString());
        field(activity, R.id.include_policy_no_edit).setText("POL-778812-B");
        field(activity, R.id.include_policy_type_edit).performClick();
        waitFor("the policy types", () -> alert() != null && alert().getListView() != null);
        ListView types = alert().getListView();
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        idle();
        activity.findViewById(R.id.bt_save).performClick();
        answer(activity.getString(R.string.update_success), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the changed policy", () -> shown(activity).contains("POL-778812-B"));
        assertEquals("POL-778812-B", backend.policy(POLICY_VIN).get("policynumber").getAsString());
        // Back on My Vehicle, the card shows the policy as Insurance left it.
        myVehicle.pause().stop().restart().resume();
        waitFor("the card's new policy type", () -> texts(card).contains("Class 2+"));

        activity.findViewById(R.id.button_edit).performClick();
        // The delete button appears only in the edit form of an existing policy, so the test waits
        // until it is actually shown.
        waitFor("the edit form", () -> activity.findViewById(R.id.bt_delete) != null && activity.findViewById(R.id.bt_delete).isShown());
        activity.findViewById(R.id.bt_delete).performClick();
        // The positive button confirms the deletion question, and the negative button then
        // dismisses the success notice.
        answer(activity.getString(R.string.do_you_want_to_delete), DialogInterface.BUTTON_POSITIVE);
        answer(activity.getString(R.string.delete_success), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the empty create form", () -> shown(activity).contains("Add insurance"));
        // After deletion the backend holds no policy for the car, and the screen falls back to the
        // empty add form.
        assertNull(backend.policy(POLICY_VIN));
    }

    @Test
    public void onlyTheOwnerMayEdit() {
        // Signs in as another account, so the owner's car is opened by a user who is not its
        // owner.
        VehicleTestSupport.backend("kanya05", "Family-2024");
        InsuranceBackend backend = BackendServer.start().module(InsuranceBackend.class);
        InsuranceActivity activity = open(POLICY_VIN);
        waitFor("the policy", () -> shown(activity).contains("POL-778812"));
        activity.findViewById(R.id.button_edit).performClick();
        // Edit is refused with the not-owner message, and dismissing it must leave the detail
        // fragment in place and the policy unchanged.
        answer(activity.getString(R.string.message_not_owner_drive_trip), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof com.example.insurance.Fragment.DetailFragment);
        assertEquals("POL-778812", backend.policy(POLICY_VIN).get("policynumber").getAsString());
    }

    @Test
    public void refusesMissingFieldsAndWrongDates() {
        InsuranceBackend backend = malee02();
        InsuranceActivity activity = open(NO_POLICY_VIN);
        // Saving an empty form fails validation on the phone; the first message is the missing
        // insurance company.
        activity.findViewById(R.id.bt_save).performClick();
        assertTrue(shown(activity).contains(activity.getString(R.string.insurance_company_is_required)));

        // Dates are set one year in the past: the start is a year ago and the end two months after
        // it.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        pickDate(activity, R.id.text_start_date, start);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 2);
        pickDate(activity, R.id.text_end_date, end);
        // A later start leaves the end out of range: the end date is cleared.
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.MONTH, 3);
        // Moving the start three months after the old start puts it after the chosen end, so the
        // form clears the end date.
        pickDate(activity, R.id.text_start_date, later);
        assertEquals("", ((EditText) activity.findViewById(R.id.text_end_date)).getText().toString());
        // The end becomes the old start plus four months. It is now after the new start but still
        // in the past.
        end.add(Calendar.MONTH, 2);
        pickDate(activity, R.id.text_end_date, end);

        // Selects the first broker and the first policy type by position, so only the dates remain
        // wrong.
        activity.findViewById(R.id.include_insurance_company_edit).findViewById(R.id.et_data).performClick();
        waitFor("the broker list", () -> activity.findViewById(R.id.rv_broker) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_broker)).getChildCount() > 0);
        ((RecyclerView) activity.findViewById(R.id.rv_broker)).getChildAt(0).performClick();
        idle();
        field(activity, R.id.include_policy_type_edit).performClick();
        waitFor("the policy types", () -> alert() != null && alert().getListView() != null);
        ListView types = alert().getListView();
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        idle();

        // The end date has passed: refused on the phone, nothing is sent.
        activity.findViewById(R.id.bt_save).performClick();
        idle();
        // The past end date is refused with the wrong-date message, and nothing reaches the
        // backend: no policy is stored.
        assertTrue(shown(activity).contains(activity.getString(R.string.date_input_is_wrong)));
        assertNull(backend.policy(NO_POLICY_VIN));
    }

    @Test
    public void renewsAnExpiredPassportAndRetries() {
        // The backend is told to expire the passport the launcher currently holds. Opening the
        // policy must then renew it and retry, since the policy still appears.
        server().module(InsuranceBackend.class).expire(ModulesController.getPassport());
        InsuranceActivity activity = open(POLICY_VIN);
        waitFor("the policy", () -> shown(activity).contains("POL-778812"));
        // The renewed passport is the one stored in UserContext, not the launcher's old one.
        assertEquals("PASSPORT-RENEWED-1", com.example.insurance.Utils.UserContext.getPassport());
    }

    @Test
    public void callsTheBrokerToRenew() {
        server();
        InsuranceActivity activity = open(POLICY_VIN);
        waitFor("the policy", () -> shown(activity).contains("POL-778812"));
        activity.findViewById(R.id.button_call_to_renew).performClick();
        // Confirms the dialog showing the broker's number. The call intent carries only its
        // digits: "02-123-4567" becomes tel:021234567.
        answer("02", DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021234567", call.getDataString());
    }

    @Test
    public void callsTheBrokerOfItsOwnCarAfterAnotherCarsPolicyOpened() {
        server();
        InsuranceActivity activity = open(POLICY_VIN);
        waitFor("the policy", () -> shown(activity).contains("POL-778812"));
        // The bZ4X's insurance, opened over it from My Vehicle
        InsuranceActivity other = open(PHYD_VIN);
        waitFor("the other policy", () -> shown(other).contains("POL-440044"));
        activity.findViewById(R.id.button_call_to_renew).performClick();
        waitFor("the broker's number", () -> alert() != null);
        String asked = texts(alert().getWindow().getDecorView());
        // The number in the dialog is still the first car's broker, even though the other car's
        // policy loaded more recently.
        assertTrue(asked, asked.contains("02-123-4567"));
    }

    @Test
    public void addFormAsksConsentForItsOwnCarAfterAnotherCarsFormOpened() {
        InsuranceBackend backend = malee02();
        InsuranceActivity activity = open(NO_POLICY_VIN);
        waitFor("the add form", () -> shown(activity).contains("Add insurance"));
        // Her bZ4X's insurance, opened over it from My Vehicle, and its edit form
        InsuranceActivity other = open(PHYD_VIN);
        waitFor("the other policy", () -> shown(other).contains("POL-440044"));
        other.findViewById(R.id.button_edit).performClick();
        waitFor("the other edit form", () -> other.findViewById(R.id.bt_save) != null);

        // The consent must be recorded for the first screen's own car, even though the other car's
        // edit form was opened later.
        agreeToPayHowYouDrive(activity);
        assertTrue(backend.policy(NO_POLICY_VIN) != null && backend.policy(NO_POLICY_VIN).get("underConfirmation").getAsBoolean());
    }

    @Test
    public void expiredPolicyAsksForRenewalConsentBeforeSaving() {
        InsuranceBackend backend = server().module(InsuranceBackend.class);
        InsuranceActivity activity = open(EXPIRED_VIN);
        // The neutral button on the expiry prompt leads to the edit form of the expired policy.
        answer(activity.getString(R.string.insurance_expire), DialogInterface.BUTTON_NEUTRAL);
        waitFor("the edit form", () -> activity.findViewById(R.id.bt_save) != null && shown(activity).contains("POL-220033"));
        Calendar start = Calendar.getInstance();
        pickDate(activity, R.id.text_start_date, start);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.YEAR, 1);
        pickDate(activity, R.id.text_end_date, end);
        activity.findViewById(R.id.bt_save).performClick();

        // Saving an expired policy starts the consent screen for a result. Robolectric does not
        // launch it, so it is built from the captured intent.
        Intent consent = startedForResult(activity, ConsentActivity.class.getName()).intent;
        ConsentActivity consentActivity =
                Robolectric.buildActivity(ConsentActivity.class, consent).setup().get();
        waitFor("the renewal terms", () -> terms(consentActivity).contains("renews my policy"));
        consentActivity.findViewById(R.id.layout_agree).performClick();
        waitFor("the answer", consentActivity::isFinishing);
        // The renewal consent is stored on the backend as soon as the user agrees, before the
        // result returns to the insurance screen.
        assertTrue(backend.policy(EXPIRED_VIN).get("renewalConsent").getAsBoolean());

        // Passes the consent screen's result code and data back by hand; only then does the save
        // go ahead and show the update-success dialog.
        shadowOf(activity).receiveResult(consent, shadowOf(consentActivity).getResultCode(), shadowOf(consentActivity).getResultIntent());
        answer(activity.getString(R.string.update_success), DialogInterface.BUTTON_NEGATIVE);
        // The saved expiry date follows the one-year end picked above, so it lies in the future.
        assertTrue(Instant.parse(backend.policy(EXPIRED_VIN).get("expiredate").getAsString()).isAfter(Instant.now()));
    }

    /** From home, My Vehicle of the account logged in: the insurance card of the car's page opens Insurance. */
    static InsuranceActivity open(String vin) {
        // Builds a fresh My Vehicle for the signed-in account and finds the page of the given car.
        View page = VehicleTestSupport.page(VehicleTestSupport.myVehicle().get(), vin);
        waitFor("the insurance card", () -> page.findViewById(R.id.view_insurance).isShown());
        View add = page.findViewById(R.id.btn_add_insurance);
        (add.isShown() ? add : page.findViewById(R.id.view_insurance)).performClick();
        // HomeHost.next() returns the intent that the press started, and it is opened through the
        // intent overload.
        return open(HomeHost.next());
    }

    /** From the program's start malee02 logs in to home. */
    static InsuranceBackend malee02() {
        // Seeds the vehicle backend for this account before the server starts; the insurance
        // module of that server is returned.
        VehicleTestSupport.backend("malee02", "Malee-1234");
        return BackendServer.start().module(InsuranceBackend.class);
    }

    static InsuranceActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, and the wait below covers
        // the asynchronous first fragment.
        InsuranceActivity activity = Robolectric.buildActivity(InsuranceActivity.class, intent).setup().get();
        waitFor("the first screen", () -> activity.getSupportFragmentManager().getFragments().size() > 0);
        idle();
        return activity;
    }

    /** Pay-how-you-drive on the form: agrees on the consent screen it opens, and returns that screen once it has answered. */
    static ConsentActivity agreeToPayHowYouDrive(InsuranceActivity activity) {
        // Picking the pay-how-you-drive radio starts the consent screen for a result. It is built
        // and agreed to here, and the test waits until it finishes.
        activity.findViewById(R.id.radio_phyd).performClick();
        Intent request = startedForResult(activity, ConsentActivity.class.getName()).intent;
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, request).setup().get();
        waitFor("the consent terms", () -> terms(consent).contains("driving data"));
        consent.findViewById(R.id.layout_agree).performClick();
        waitFor("the answer", consent::isFinishing);
        return consent;
    }

    /** The consent text the consent screen's web view shows ("" until it is loaded). */
    static String terms(android.app.Activity consent) {
        // Reads the last HTML loaded into the web view. It is null until the page loads, which is
        // why "" is returned until then.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) consent.findViewById(R.id.details_web_view)).getLastLoadDataWithBaseURL();
        return page == null ? "" : page.data;
    }

    static String shown(InsuranceActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text field inside one of the form's included rows. */
    static EditText field(InsuranceActivity activity, int include) {
        // Each form row is an included layout that holds its own et_data field, so the row id
        // picks which field is returned.
        return activity.findViewById(include).findViewById(R.id.et_data);
    }

    private static RecyclerView brokers(InsuranceActivity activity) {
        return activity.findViewById(R.id.rv_broker);
    }

    /**
     * Opens the date field's picker, sets it from the Calendar and confirms. Calendar.MONTH and
     * the picker both count months from 0, so the value passes straight through.
     */
    static void pickDate(InsuranceActivity activity, int field, Calendar date) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
