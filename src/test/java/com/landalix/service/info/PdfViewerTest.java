/*
 * Checks that the job PDF offered on module 223's current-service screen reaches the PDF viewer
 * and fills its page list, both right away and after the viewer rotates. setUp puts the backend
 * back to its seed before each test, and the launcher session is signed out after each one. Both
 * tests follow one path: open as OWNER, wait for the service detail, click the PDF button, then
 * build the activity that click started.
 */
package com.landalix.service.info;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;

import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.presentation.ui.CurrentServiceActivity;
import com.landalix.service.info.presentation.ui.PDFViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void jobPdfIsDownloadedAndItsPagesShown() {
        CurrentServiceActivity current = open(223, OWNER);
        waitUntil(() -> shown(current, R.id.layout_service_detail));
        current.findViewById(R.id.button_pdf).performClick();
        PDFViewerActivity viewer = next(current);
        RecyclerView pages = viewer.findViewById(R.id.recyclerView_pdf);
        // The adapter is attached only once the download and rendering finish, so the item count
        // is read only after waiting for it; the seeded job's PDF gives one page.
        waitUntil(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getItemCount());
    }

    @Test
    public void pagesAreShownAgainAfterTheScreenRotates() {
        CurrentServiceActivity current = open(223, OWNER);
        waitUntil(() -> shown(current, R.id.layout_service_detail));
        current.findViewById(R.id.button_pdf).performClick();
        // The viewer is built here rather than through next(), which keeps its ActivityController;
        // only the controller can deliver the configuration change below.
        ActivityController<PDFViewerActivity> viewer =
                Robolectric.buildActivity(PDFViewerActivity.class, shadowOf(current).getNextStartedActivity()).setup();
        waitUntil(() -> ((RecyclerView) viewer.get().findViewById(R.id.recyclerView_pdf)).getAdapter() != null);

        // The running configuration is copied so that orientation is the only value that differs
        // when the change is delivered.
        Configuration landscape = new Configuration(viewer.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        viewer.configurationChange(landscape);
        // The list is looked up again after the change because the activity may be recreated;
        // viewer.get() returns the current instance, and a view from the old one would be stale.
        RecyclerView pages = viewer.get().findViewById(R.id.recyclerView_pdf);
        waitUntil(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getItemCount());
    }
}
