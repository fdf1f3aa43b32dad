/*
 * Covers the service history list for an owner: sorting and opening a record, adding one with
 * maintenance items picked from a list, and editing and deleting one. setUp opens the history
 * screen against the service settings test backend and waits until its three rows show. Each test
 * moves between screens with next() and hands results back with returnResult(). It checks the
 * backend's stored history for VIN as well as the rows, and the backend list's indexes differ from
 * the screen's date order.
 */
package com.landalix.service.info;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.landalix.service.info.presentation.ui.HistoryActivity;
import com.landalix.service.info.presentation.ui.HistoryDetailActivity;
import com.landalix.service.info.presentation.ui.HistoryMutableActivity;
import com.landalix.service.info.presentation.ui.MaintenanceListActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServiceSettingsBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Test backend whose stored history for VIN shows what the forms saved.
     */
    private ServiceSettingsBackend backend;
    private HistoryActivity history;
    private RecyclerView list;

    @Before
    public void setUp() {
        backend = backend();
        history = open(238, OWNER);
        list = history.findViewById(R.id.recycler_view_service_history);
        // The list fills asynchronously, so its three rows must be shown before any test runs.
        waitUntil(() -> list.getChildCount() == 3);
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void historyIsSortedByDateAndOpensTheDetail() {
        assertEquals("1AB-2345", text(history, R.id.txt_license_plate));
        // The 15 January 2024 record leads at first; the sort button changes the order so that 10
        // June 2023 leads.
        assertTrue(rows(list).get(0).startsWith("15 January 2024\nMileage : 40,000"));
        history.findViewById(R.id.button_sort).performClick();
        waitUntil(() -> rows(list).get(0).startsWith("10 June 2023"));

        clickInRow(list, "10 June 2023", R.id.constraint_layout_item);
        HistoryDetailActivity detail = next(history);
        waitUntil(() -> shown(detail, R.id.layout_view));
        assertEquals("Date : 10 June 2023", text(detail, R.id.text_date));
        assertEquals("Service : General service", text(detail, R.id.text_service));
        assertEquals("Branch : Rama 9", text(detail, R.id.text_branch));
        assertEquals("Price : 4,500.50 Baht", text(detail, R.id.text_cost));
        // The detail lists its maintenance items one per line under a header, and shows a PDF
        // button but no edit button for this record.
        assertEquals("Maintenance list :\n- Engine oil change\n- Oil filter", text(detail, R.id.text_spare_part));
        assertTrue(shown(detail, R.id.button_pdf));
        assertFalse(shown(detail, R.id.button_edit));
    }

    @Test
    public void ownerAddsARecordWithChosenMaintenanceItems() {
        history.findViewById(R.id.button_add).performClick();
        HistoryMutableActivity form = next(history);
        form.findViewById(R.id.edit_txt_date).performClick();
        ((DatePickerDialog) dialog()).updateDate(2024, 1, 20);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        field(form, R.id.include_mileage_edit).setText("45000");
        field(form, R.id.include_place_edit).setText("Tyre shop");
        field(form, R.id.include_price_edit).setText("1200");
        // The mileage field formats its input with a thousands separator, so 45000 shows as
        // "45,000".
        assertEquals("45,000", field(form, R.id.include_mileage_edit).getText().toString());

        form.findViewById(R.id.btn_add_maintenance_item).performClick();
        MaintenanceListActivity picker = next(form);
        RecyclerView items = picker.findViewById(R.id.recycler_view_maintenance_list);
        waitUntil(() -> items.getChildCount() > 0);
        // Picking "Other" makes the form show a free-text field, whose text becomes the
        // description of the OTH item.
        clickInRow(items, "Tyre rotation", R.id.root_view);
        clickInRow(items, "Other", R.id.root_view);
        picker.findViewById(R.id.button_ok).performClick();
        returnResult(picker, form);
        waitUntil(() -> shown(form, R.id.include_other_text));
        // Only the named item is listed in the selected text; "Other" appears as the text field
        // instead.
        assertEquals("- Tyre rotation", text(form, R.id.text_maintenance_item_selected));
        field(form, R.id.include_other_text).setText("Wiper blades");

        form.findViewById(R.id.button_save).performClick();
        waitUntil(() -> "The service record has been saved.".equals(dialogMessage()));
        // The negative button closes the saved message; the form's result then goes back to the
        // list, which reloads with 4 rows.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        returnResult(form, history);
        waitUntil(() -> list.getChildCount() == 4);
        // The new record heads the list because 20 February 2024 is the newest date.
        assertTrue(rows(list).get(0).startsWith("20 February 2024\nMileage : 45,000"));

        JsonObject added = backend.history(VIN).get(3).getAsJsonObject();
        assertEquals("Tyre shop", added.get("place").getAsString());
        assertEquals("1200", added.get("cost").getAsString());
        // Each chosen item is stored as an operation code with a description, empty for tyre
        // rotation and the typed text for Other; the price is kept as the entered "1200" without
        // formatting.
        assertEquals("[{\"operationCode\":\"TYR\",\"description\":\"\"},{\"operationCode\":\"OTH\",\"description\":\"Wiper blades\"}]",
                added.get("services").toString());
    }

    @Test
    public void ownerEditsAndDeletesTheirOwnRecord() {
        clickInRow(list, "15 January 2024", R.id.button_edit);
        HistoryMutableActivity form = next(history);
        assertEquals("Edit service history", text(form, R.id.txt_title));
        assertEquals("Corner garage", field(form, R.id.include_place_edit).getText().toString());
        field(form, R.id.include_place_edit).setText("Village garage");
        form.findViewById(R.id.button_save).performClick();
        waitUntil(() -> "The service record has been updated.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        returnResult(form, history);
        // The edited 15 January 2024 record sits at index 2 of the backend list, whatever its
        // position on screen.
        assertEquals("Village garage", backend.history(VIN).get(2).getAsJsonObject().get("place").getAsString());

        clickInRow(list, "15 January 2024", R.id.button_edit);
        HistoryMutableActivity again = next(history);
        again.findViewById(R.id.button_delete).performClick();
        // Delete asks first; the positive button confirms, then the list drops to 2 rows and the
        // backend keeps 2 records.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "The service record has been deleted.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        returnResult(again, history);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(2, backend.history(VIN).size());
    }

    /**
     * Each form field is an included layout whose inner edit_text holds the value, so lookups go
     * through the include id.
     */
    private static EditText field(HistoryMutableActivity form, int include) {
        return form.findViewById(include).findViewById(R.id.edit_text);
    }
}
