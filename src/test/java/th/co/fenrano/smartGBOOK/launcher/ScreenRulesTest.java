/*
 * Checks, without opening any screen, the rules the settings, licence and web screens use: the
 * bundle ActivityFactory builds for an action, attribute lookup in ServiceKey, and Utility's date
 * parsing and licence-code formatting. Only the service-key test needs setup: the stub keys are
 * installed and AuthConnector is initialized before ServiceKey is read.
 */
package th.co.fenrano.smartGBOOK.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import stubs.server.LauncherBackend;
import th.co.fenrano.smartGBOOK.launcher.activity.ActivityFactory;
import th.co.fenrano.smartGBOOK.launcher.activity.CommonWebActivity;
import th.co.fenrano.smartGBOOK.launcher.activity.LicenseListActivity;
import th.co.fenrano.smartGBOOK.launcher.form.FormItem;
import th.co.fenrano.smartGBOOK.launcher.net.AuthConnector;
import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;
import th.co.fenrano.smartGBOOK.launcher.util.Utility;
import th.co.fenrano.smartGBOOK_TH1111.R;

/** The rules the settings, licence and web screens rest on: the action map, service keys, dates and licence codes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Test
    public void actionsOpenTheirScreenLayoutAndTitleAndOtherActionsTheWebScreen() {
        ActivityFactory factory = ActivityFactory.getInstance();
        // A native screen's bundle names its activity class, layout id and title resource id.
        Bundle licences = factory.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_LICENSE_LIST));
        assertEquals(LicenseListActivity.class.getName(), licences.getString("formClass"));
        assertEquals(R.layout.form_license_list_layout, licences.getInt("resId"));
        assertEquals(R.string.sgt_account_license_list, licences.getInt("formTitleId"));

        // Actions served by the web screen carry the resolved title text under formTitle; inbox
        // detail gets an empty title.
        Bundle faq = factory.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_FAQ));
        assertEquals(CommonWebActivity.class.getName(), faq.getString("formClass"));
        assertEquals(R.layout.form_web_layout, faq.getInt("resId"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sgt_faq), faq.getString("formTitle"));
        Bundle inbox = factory.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_INBOX_HTML_DETAIL));
        assertEquals(CommonWebActivity.class.getName(), inbox.getString("formClass"));
        assertEquals("", inbox.getString("formTitle"));

        // An action that opens no screen gets an empty class and layout id 0.
        Bundle dial = factory.prepareNextFormParams(new FormItem(ActivityFactory.ACTION_DIAL));
        assertEquals("", dial.getString("formClass"));
        assertEquals(0, dial.getInt("resId"));
        assertTrue(factory.isPortraitAction(ActivityFactory.ACTION_LAN));
        assertFalse(factory.isPortraitAction(ActivityFactory.ACTION_PERMISSION_CONFIRMATION));
        assertTrue(factory.isBehindAction(ActivityFactory.ACTION_PERMISSION_CONFIRMATION));
        // A null action is neither portrait nor behind, and passing it raises no error.
        assertFalse(factory.isPortraitAction(null) || factory.isBehindAction(null));
    }

    @Test
    public void serviceKeysAreLookedUpByKeyAndAttribute() {
        // Keys must be installed and the service initialized before ServiceKey.getInstance() is
        // read.
        LauncherBackend.installServiceKeys(RuntimeEnvironment.getApplication());
        AuthConnector.getInstance().initializeService(RuntimeEnvironment.getApplication());
        ServiceKey keys = ServiceKey.getInstance();

        assertEquals(BackendServer.start().url("/launcher/web/faq/th"), keys.getServiceKeyAttr("35-M01", "URL2"));
        assertEquals("026000099", keys.getServiceKeyAttr("10-M09-THA", "TEL2"));
        // A missing attribute of a known key and an unknown key both give null.
        assertNull(keys.getServiceKeyAttr("10-M09-THA", "TEL3"));
        assertNull(keys.getServiceKeyAttr("10-M09-JPN", "TEL1"));
    }

    @Test
    public void datesAndLicenceCodesAreReadAsTheServerWritesThem() {
        // With Z the time is UTC; without it the given zone applies, so Bangkok (UTC+7) puts the
        // same wall time 7 × 3,600,000 ms earlier.
        assertEquals(1704164645000L, Utility.parseTimeMillis("2024-01-02T03:04:05Z", null));
        assertEquals(1704164645000L - 7 * 3600_000L, Utility.parseTimeMillis("2024-01-02T03:04:05", "Asia/Bangkok"));
        // Text that fits no pattern gives 0, not an exception.
        assertEquals(0, Utility.parseTimeMillis("2 January 2024", null));
        assertEquals("", Utility.formatDateUTC("", "dd/MM/yyyy"));
        // Dashed and compact dates parse to the same value; a dotted date gives null.
        assertEquals(Utility.parseDateString("2024-01-02"), Utility.parseDateString("20240102"));
        assertNull(Utility.parseDateString("02.01.2024"));

        // With false, dashes and spaces are stripped and letters upper-cased; with true, the 12
        // characters are grouped in fours with dashes; null stays null.
        assertEquals("K3V9S2M8Q4XA", Utility.convertLicenseCode("k3v9-s2m8 q4xa", false));
        assertEquals("K3V9-S2M8-Q4XA", Utility.convertLicenseCode("k3v9s2m8q4xa", true));
        assertNull(Utility.convertLicenseCode(null, true));
    }
}
