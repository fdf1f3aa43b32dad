/*
 * Checks the emergency contact module reached from the home screen's information drawer, and one
 * guard of its call dialog. The first test follows the drawer's first entry into the contact
 * screen and waits for the buttons to load. It then uses the fifth button to dial after
 * confirmation and the sixth to open the map sheet; HomeHost.next hands over each intent the code
 * started. The second test shows the call dialog in a plain FragmentActivity and expects attaching
 * it to throw.
 */
package com.landalix.emergencycontact;

import static com.landalix.MiscTestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.landalix.emergencycontact.Activity.EmergencyContactActivity;
import com.landalix.emergencycontact.Fragment.BottomSheetFragment;
import com.landalix.emergencycontact.Fragment.CallDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.LauncherHost;
import th.co.fenrano.smartGBOOK.launcher.activity.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void homeDrawersEntryShowsTheCarsCommandsAndCarriesThemOut() {
        HomeActivity home = HomeHost.openHome();
        home.findViewById(R.id.ButtonInformation).performClick();
        ListView drawer = home.findViewById(R.id.formBody);
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        // The contact screen is built from the intent the drawer click started, not launched
        // directly.
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class, HomeHost.next()).setup().get();
        LinearLayout buttons = screen.findViewById(R.id.emergency_contact_buttons);
        // The buttons arrive asynchronously, so the texts are read only once at least one exists.
        HomeHost.waitFor(() -> buttons.getChildCount() > 0);
        // somchai01's Hilux Revo: the national numbers, its roadside line, its dealer and the dealer's place
        assertEquals("Ambulance 1669\nPolice 191\nHighway police 1193\nRoadside assistance\nCall Bangna Motors\n"
                + "Bangna Motors on the map\n", LauncherHost.texts(buttons));

        // Child 4 is the dealer call entry; the confirm dialog's positive button places an
        // ACTION_CALL with the number's digits.
        buttons.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(android.R.id.button1);
        Intent dial = HomeHost.next();
        assertEquals(Intent.ACTION_CALL + " tel:023980011", dial.getAction() + " " + dial.getDataString());

        buttons.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map entry shows a bottom sheet under the tag "bottom_sheet_dialog"; its map option
        // opens a maps search URL built from the place's latitude and longitude.
        BottomSheetFragment sheet = (BottomSheetFragment) screen.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog");
        sheet.getView().findViewById(R.id.bottom_sheet_google_map).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=13.6681,100.6345", HomeHost.next().getDataString());
    }

    @Test
    public void aScreenThatCannotAnswerIsRefused() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallDialogFragment.newInstance("1669", 7, true).show(screen.getSupportFragmentManager(), "call");
        // show() only queues the transaction; running it attaches the fragment, and with a host
        // like this plain activity that throws.
        assertThrows(RuntimeException.class, () -> screen.getSupportFragmentManager().executePendingTransactions());
    }
}
