package com.example.insurance;

import static com.example.insurance.InsuranceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubs.server.InsuranceBackend;

@RunWith(RobolectricTestRunner.class)
public class InsurancePolicyTest {

    private static final String NO_POLICY_VIN = "MR0KA3CD200100002";

    @Test
    public void createsPolicyForVehicleWithoutOne() {
        InsuranceBackend backend = server().module(InsuranceBackend.class);
        InsuranceActivity activity = open(NO_POLICY_VIN);

        field(activity, R.id.include_insurance_company_edit).performClick();
        waitFor("the broker list", () -> brokers(activity) != null && brokers(activity).getChildCount() == 3);
        ((EditText) activity.findViewById(R.id.search_bar)).setText("phraya");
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
        answer(activity.getString(R.string.create_success), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the saved policy", () -> texts(activity.getWindow().getDecorView()).contains("POL-NEW-1"));

        JsonObject saved = backend.policy(NO_POLICY_VIN);
        assertEquals("POL-NEW-1", saved.get("policynumber").getAsString());
        assertEquals(2, saved.get("brokerid").getAsInt());
        assertEquals(2, saved.get("policytype").getAsInt());
        assertEquals(450000.0, saved.get("policySum").getAsDouble(), 0.0);
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Chao Phraya Assurance") && shown.contains("Class 2+") && shown.contains("450,000"));
    }

    static InsuranceActivity open(String vin) {
        Intent intent = startModule(208, gl01(208, OWNER, "PASSPORT-1", vin));
        InsuranceActivity activity = Robolectric.buildActivity(InsuranceActivity.class, intent).setup().get();
        waitFor("the first screen", () -> activity.getSupportFragmentManager().getFragments().size() > 0);
        idle();
        return activity;
    }

    /** The text field inside one of the form's included rows. */
    static EditText field(InsuranceActivity activity, int include) {
        return activity.findViewById(include).findViewById(R.id.et_data);
    }

    private static RecyclerView brokers(InsuranceActivity activity) {
        return activity.findViewById(R.id.rv_broker);
    }

    static void pickDate(InsuranceActivity activity, int field, Calendar date) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
