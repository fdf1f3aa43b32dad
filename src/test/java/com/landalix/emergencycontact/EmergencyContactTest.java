package com.landalix.emergencycontact;

import static com.landalix.MiscTestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.landalix.emergencycontact.Fragment.BottomSheetFragment;
import com.landalix.emergencycontact.Fragment.CallDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {

    /** A screen that shows the emergency contact dialogs, as the other modules' screens would. */
    public static class HostScreen extends FragmentActivity
            implements CallDialogFragment.OnFragmentInteractionListener, BottomSheetFragment.OnFragmentInteractionListener {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onFragmentOKInteraction(String phoneNumber, int alertId, boolean isEmergencyCall) {
            answers.add("ok " + phoneNumber + " " + alertId + " " + isEmergencyCall);
        }

        @Override
        public void onFragmentDismissInteraction(String phoneNumber, int alertId, boolean isEmergencyCall) {
            answers.add("dismiss " + phoneNumber + " " + alertId + " " + isEmergencyCall);
        }

        @Override
        public void onClickShare(String lat, String lon, String contactName, String url) {
            answers.add("share " + lat + "," + lon + " " + contactName + " " + url);
        }

        @Override
        public void onClickGoogleMap(String lat, String lon, String contactName, String url) {
            answers.add("map " + lat + "," + lon + " " + contactName + " " + url);
        }
    }

    @Test
    public void callDialogAndShareSheetAnswerTheirScreen() {
        HostScreen screen = Robolectric.buildActivity(HostScreen.class).setup().get();
        CallDialogFragment.newInstance("1669", 7, true).show(screen.getSupportFragmentManager(), "call");
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(android.R.id.button1);
        CallDialogFragment.newInstance("191", 3, false).show(screen.getSupportFragmentManager(), "call");
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(android.R.id.button2);

        BottomSheetFragment sheet = BottomSheetFragment.newInstance("13.7563", "100.5018", "Mom", "https://maps.mail.example/p/1");
        sheet.show(screen.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        TextView share = sheet.getView().findViewById(R.id.bottom_sheet_share);
        assertEquals(screen.getString(R.string.share), share.getText().toString());
        share.performClick();
        sheet.getView().findViewById(R.id.bottom_sheet_google_map).performClick();

        assertEquals("[ok 1669 7 true, dismiss 191 3 false, share 13.7563,100.5018 Mom https://maps.mail.example/p/1,"
                + " map 13.7563,100.5018 Mom https://maps.mail.example/p/1]", screen.answers.toString());
    }

    @Test
    public void aScreenThatCannotAnswerIsRefused() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallDialogFragment.newInstance("1669", 7, true).show(screen.getSupportFragmentManager(), "call");
        assertThrows(RuntimeException.class, () -> screen.getSupportFragmentManager().executePendingTransactions());
    }
}
