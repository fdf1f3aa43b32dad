/*
 * Drives the trip list's share flow from start to end under Robolectric. A trip row's share button
 * opens the share-image dialog, and the test checks the card's text and shares the default vehicle
 * image. It then picks a photo and shares again. The share helper presses the dialog's Share
 * button, unwraps the chooser intent and reads the streamed file from the cache folder to prove it
 * is a PNG. The first shared URI is fed back as the picked photo, so the two shares must run in
 * this order.
 */
package com.landalix.drivetrip;

import static com.example.insurance.InsuranceTestSupport.*;
import static com.landalix.drivetrip.DriveTripListTest.items;
import static com.landalix.drivetrip.DriveTripListTest.list;
import static com.landalix.drivetrip.DriveTripListTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.landalix.drivetrip.ui.dialog_share_image.DialogShareImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import th.co.fenrano.smartGBOOK.launcher.HomeHost;

@RunWith(RobolectricTestRunner.class)
public class DriveTripShareTest {

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void sharesATripCardWithTheVehicleImageOrOwnPhoto() throws Exception {
        server();
        // The storage permissions are granted before the screen opens, so the share and photo-pick
        // steps below run with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DriveTripActivity activity = open();
        // Waits until the list holds its 13 trips, so row 0 is filled before its share button is
        // clicked.
        waitFor("the trips", () -> items(activity) == 13);
        list(activity).getChildAt(0).findViewById(R.id.btn_share).performClick();
        idle();
        // The dialog is found by using its class name as the fragment tag.
        DialogShareImage card = (DialogShareImage) activity.getSupportFragmentManager().findFragmentByTag(DialogShareImage.class.getName());
        View view = card.requireView();
        String shown = texts(view);
        // Passing the whole card text as the assertion message prints it when a value is missing;
        // "26:25" and "1,210 Km" are the trip's formatted figures.
        assertTrue(shown, shown.contains("Trip") && shown.contains("26:25") && shown.contains("1,210 Km"));
        // The card is shared only after the loading indicator hides, that is, once the vehicle
        // image has arrived.
        waitFor("the vehicle image", () -> view.findViewById(R.id.img_loading).getVisibility() == View.GONE);

        // The returned URI is used again below as the picked photo; while the default image is
        // shown, the zoom button stays hidden.
        Uri image = share(activity, view);
        assertEquals(View.GONE, view.findViewById(R.id.btn_zoom).getVisibility());

        view.findViewById(R.id.camera_layout).performClick();
        // Position 1 in the camera option list is the entry that starts the gallery pick checked
        // next.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        idle();
        ShadowActivity.IntentForResult pick = startedForResult(activity, Intent.ACTION_PICK);
        // Answers the pick with the URI of the PNG shared above as the chosen photo.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        // With a photo chosen, the user-photo layout is shown and the default view is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_share_from_user).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_share_default).getVisibility());
        Uri own = share(activity, view);
        // A second share writes a new file, so its URI differs from the picked one.
        assertTrue(!own.equals(image));
    }

    /** Presses Share and checks the chooser's image: a PNG in the cache folder the FileProvider names. */
    private static Uri share(DriveTripActivity activity, View card) throws Exception {
        // Pressing Share starts a chooser for result; the idle lets the posted work finish before
        // it is looked up.
        card.findViewById(R.id.btn_share).performClick();
        idle();
        ShadowActivity.IntentForResult chooser = startedForResult(activity, Intent.ACTION_CHOOSER);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.otr.drivetrip.provider", stream.getAuthority());
        // The provider URI's path is resolved under the cache directory, so the shared file must
        // live there.
        try (InputStream in = new FileInputStream(new File(activity.getCacheDir(), stream.getPath()))) {
            byte[] head = new byte[4];
            // The first four bytes must be the PNG signature: 0x89 followed by "PNG".
            assertEquals(4, in.read(head));
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
        return stream;
    }
}
