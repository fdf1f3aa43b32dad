/*
 * Drives the service info module's rules through its screens against the seeded backend: colouring
 * of the estimated finish time, the history filter, owner-only history, opening a job as My
 * Vehicle does, and the order of validation errors in the record form. Screens are reached in two
 * ways. open() goes through the launcher, while fromMyVehicle() first captures the launcher's base
 * XML, swaps in a chosen VIN and starts module 223 with a bundle. Filter results and dialog
 * answers return through the shared helpers, which run the main looper until the screen settles.
 */
package com.landalix.service.info;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.custom_view.CustomTypeFaceSpan;
import com.landalix.service.info.data.remote.payload.response.TConnectModel;
import com.landalix.service.info.presentation.ui.CurrentServiceActivity;
import com.landalix.service.info.presentation.ui.FiltersSearchServiceHistoryActivity;
import com.landalix.service.info.presentation.ui.HistoryActivity;
import com.landalix.service.info.presentation.ui.HistoryDetailActivity;
import com.landalix.service.info.presentation.ui.HistoryMutableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServiceSettingsBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;
import th.co.mm.ModulesController;

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoRulesTest {

    /**
     * Kept so the record-form test can check against the backend that failed saves stored no
     * history entry.
     */
    private ServiceSettingsBackend backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void estimatedFinishTimeIsRedOnlyWhenOverdue() {
        // VIN's seeded job is overdue and so reads red, while VIN2's is not and leaves the colour
        // untouched, which the helper reports as null.
        assertEquals(Integer.valueOf(Color.RED), finishTimeColor(VIN));
        assertNull(finishTimeColor(VIN2));
    }

    /**
     * Applies the last CustomTypeFaceSpan of the finish-time text to a paint preset to black and
     * reads the colour back. For example, a span that sets Color.RED returns RED, while a span
     * that leaves the colour alone returns null. A span that sets black explicitly would also read
     * as null. The text needs at least one such span, or indexing the array fails.
     */
    private static Integer finishTimeColor(String vin) {
        CurrentServiceActivity activity = fromMyVehicle(vin, new Bundle());
        waitUntil(() -> shown(activity, R.id.layout_service_detail));
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.txt_estimated_finish_time)).getText();
        CustomTypeFaceSpan[] spans = text.getSpans(0, text.length(), CustomTypeFaceSpan.class);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        spans[spans.length - 1].updateDrawState(paint);
        return paint.getColor() == Color.BLACK ? null : paint.getColor();
    }

    @Test
    public void filterMatchesKeywordAndServiceType() {
        HistoryActivity history = open(238, OWNER);
        RecyclerView list = history.findViewById(R.id.recycler_view_service_history);
        // The filter steps compare against the three seeded records, so the test waits until all
        // three rows are laid out.
        waitUntil(() -> list.getChildCount() == 3);

        // A two-letter keyword is refused on the filter screen; the helper only asserts the error
        // and does not return a result, so the list stays as it was until "oil" narrows it to one
        // row.
        filter(history, "ab", 0);
        filter(history, "oil", 0);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(rows(list).get(0).startsWith("10 June 2023"));
        // An empty keyword with the outside-workshop type gives a different single row. The wait
        // checks both the count and the date because the previous single row would already satisfy
        // a count-only check.
        filter(history, "", R.id.radio_outside_workshop);
        waitUntil(() -> list.getChildCount() == 1 && rows(list).get(0).startsWith("15 January 2024"));
        // Keyword and type together match nothing, which empties the list and shows the no-data
        // text.
        filter(history, "rama", R.id.radio_outside_workshop);
        waitUntil(() -> list.getChildCount() == 0);
        assertTrue(shown(history, R.id.txt_show_no_data));
    }

    /** Applies a filter on the filter screen; a keyword of one or two letters keeps the screen open. */
    private static void filter(HistoryActivity history, String keyword, int type) {
        history.findViewById(R.id.button_filter).performClick();
        FiltersSearchServiceHistoryActivity filters = next(history);
        ((EditText) filters.findViewById(R.id.edit_txt_keyword)).setText(keyword);
        // A type of 0 leaves the type choice as it is; any other value is a radio button id to
        // click.
        if (type != 0) {
            filters.findViewById(type).performClick();
        }
        filters.findViewById(R.id.button_filters).performClick();
        // For one or two letters the screen stays open, so the method returns before returnResult,
        // whose isFinishing assertion would otherwise fail. An empty keyword and keywords of three
        // or more letters both go through.
        if (keyword.length() == 1 || keyword.length() == 2) {
            assertFalse(filters.isFinishing());
            assertTrue(shown(filters, R.id.text_error_keyword));
            return;
        }
        // Delivers the filter screen's result to the history screen, which then reloads its list.
        returnResult(filters, history);
    }

    @Test
    public void onlyTheOwnerSeesServiceHistory() {
        // A DRIVER opening the history module directly gets the owner-only dialog, and its
        // negative button finishes the screen.
        HistoryActivity history = open(238, DRIVER);
        waitUntil(() -> "This function is available to the vehicle's owner only.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(history.isFinishing());

        // Through the current-service screen the DRIVER still sees the service detail, but the
        // history button raises the same message; it is read right after the click, without
        // waiting.
        CurrentServiceActivity current = open(223, DRIVER);
        waitUntil(() -> shown(current, R.id.layout_license_plate));
        current.findViewById(R.id.button_history).performClick();
        assertEquals("This function is available to the vehicle's owner only.", dialogMessage());
    }

    @Test
    public void jobOpenedFromMyVehicleShowsItsDetailOrTellsItIsClosed() {
        // With matching dealer and branch codes the job opens a detail screen; an unknown job id
        // opens the same kind of screen showing no data.
        assertEquals("Date : 20 November 2023", text(openJob("JO-2302", "D001", "B02"), R.id.text_date));
        HistoryDetailActivity missing = openJob("JO-9999", "D001", "B02");
        assertTrue(shown(missing, R.id.txt_show_no_data));

        // With empty dealer and branch codes, the job opens on the current-service screen, which
        // reports the job as closed while still showing its service. Because T is inferred from
        // the assignment, a different activity would fail with a ClassCastException.
        CurrentServiceActivity current = openJob("JO-2302", "", "");
        waitUntil(() -> "This service job has been closed.".equals(dialogMessage()));
        assertEquals("Service : General service", text(current, R.id.txt_service));
    }

    /** Opens 223 as My Vehicle's service history rows do, with a job's ids, and waits for its screen to load. */
    private static <T extends Activity> T openJob(String jobId, String dealerCode, String branchCode) {
        Bundle bundle = new Bundle();
        bundle.putString("jobId", jobId);
        bundle.putString("dealerCode", dealerCode);
        bundle.putString("branchCode", branchCode);
        T activity = fromMyVehicle(VIN, bundle);
        // The screen is done once the progress view is hidden and the layout for its type is
        // shown: the service detail for the current-service screen, or either the detail layout or
        // the no-data text otherwise.
        waitUntil(() -> activity.findViewById(R.id.progress_loading).getVisibility() != android.view.View.VISIBLE
                && (activity instanceof CurrentServiceActivity ? shown(activity, R.id.layout_service_detail)
                : shown(activity, R.id.layout_view) || shown(activity, R.id.txt_show_no_data)));
        return activity;
    }

    /**
     * OWNER logs in and opens 223 for a car of theirs as My Vehicle does: the launcher's GL-01 (as
     * 223 keeps it) with that car's VIN (VehicleInfo.getXMLVin), and the car's bundle.
     */
    private static <T extends Activity> T fromMyVehicle(String vin, Bundle bundle) {
        // The module is first opened through the launcher only to take the TConnectModel it passes
        // on and its base XML.
        HomeActivity home = home(OWNER);
        TConnectModel launched = (TConnectModel) HomeHost.openModule(home, 223).getSerializableExtra("KEY_T_CONNECT_MODEL");
        // Every occurrence of VIN in the XML becomes the requested VIN; for VIN itself the XML is
        // unchanged.
        String xml = launched.getBaseXML().replace(VIN, vin);
        // The caller's bundle is filled in place with the VIN and the OWNER account before the
        // module is started with it.
        bundle.putString("vin", vin);
        bundle.putString("tconnect_id", OWNER);
        ModulesController.getModule(home, 223).startActivityFromLocal(home, xml, 201, bundle);
        // HomeHost.next() yields the intent the module started, which launch() builds and shows.
        return launch(HomeHost.next());
    }

    @Test
    public void recordFormAsksForDateThenMileageThenItems() {
        // The three seeded records are waited for first so that the final count check compares
        // against a settled list.
        HistoryActivity history = open(238, OWNER);
        waitUntil(() -> ((RecyclerView) history.findViewById(R.id.recycler_view_service_history)).getChildCount() == 3);
        history.findViewById(R.id.button_add).performClick();
        HistoryMutableActivity form = next(history);
        EditText mileage = form.findViewById(R.id.include_mileage_edit).findViewById(R.id.edit_text);
        TextView mileageError = form.findViewById(R.id.include_mileage_edit).findViewById(R.id.text_error);

        // Saving an empty form shows only the date error, which shows that the date is checked
        // before the mileage.
        form.findViewById(R.id.button_save).performClick();
        waitUntil(() -> shown(form, R.id.text_error_date));
        assertFalse(mileageError.isShown());
        form.findViewById(R.id.edit_txt_date).performClick();
        // The date field opens a picker dialog, and its positive button accepts the date it
        // offers, which clears the date error.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.button_save).performClick();
        waitUntil(() -> mileageError.isShown());
        assertFalse(shown(form, R.id.text_error_date));
        // Once a mileage is entered, the next missing part is the maintenance items.
        mileage.setText("1000");
        form.findViewById(R.id.button_save).performClick();
        waitUntil(() -> shown(form, R.id.text_error_maintenance_list));
        // The count is still three, so none of the three refused saves reached the backend.
        assertEquals(3, backend.history(VIN).size());
    }
}
