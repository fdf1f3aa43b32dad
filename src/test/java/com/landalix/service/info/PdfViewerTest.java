package com.landalix.service.info;

import static com.landalix.service.info.ServiceSettingsTestSupport.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.landalix.service.info.presentation.ui.CurrentServiceActivity;
import com.landalix.service.info.presentation.ui.PDFViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void jobPdfIsDownloadedAndItsPagesShown() {
        CurrentServiceActivity current = startModule(223, gl01(223, OWNER, VIN));
        waitUntil(() -> shown(current, R.id.layout_service_detail));
        current.findViewById(R.id.button_pdf).performClick();
        PDFViewerActivity viewer = next(current);
        RecyclerView pages = viewer.findViewById(R.id.recyclerView_pdf);
        waitUntil(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getItemCount());
    }
}
