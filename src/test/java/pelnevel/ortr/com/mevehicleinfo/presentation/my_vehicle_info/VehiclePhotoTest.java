/*
 * Follows a vehicle photo from the picker to both servers. A gallery activity that answers the
 * crop action for images is registered, so a crop handler can be resolved. After the pick, the app
 * copies the image to a file under its external Pictures directory and starts a chooser around a
 * crop request for that file. Returning from the crop starts the upload. The launcher's backend
 * keeps the image, the launcher saves it locally, and the vehicle server receives that local path.
 * imagePathOnServer reads the path back from the signed-in user's link.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.my_vehicle_info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelnevel.ortr.com.mevehicleinfo.VehicleTestSupport.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;


import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.presentation.page_view_vehicle.PageViewVehicleActivity;
import stubs.server.VehicleBackend;
import th.co.fenrano.smartGBOOK.launcher.HomeHost;
import th.co.fenrano.smartGBOOK.launcher.util.GPictureBase;

@RunWith(RobolectricTestRunner.class)
public class VehiclePhotoTest {

    /**
     * Returns "" when the user has no link, so the polling wait keeps trying instead of failing on
     * a null.
     */
    private static String imagePathOnServer(VehicleBackend backend) {
        for (JsonElement link : backend.vehicle(OWN_VIN).getAsJsonArray("links")) {
            if (link.getAsJsonObject().get("userId").getAsString().equals(HomeHost.USER)) {
                return link.getAsJsonObject().get("localImagePath").getAsString();
            }
        }
        return "";
    }

    @After
    public void signOut() {
        HomeHost.signOut();
    }

    @Test
    public void aPickedPhotoIsCroppedAndStoredThroughTheLauncher() throws Exception {
        VehicleBackend backend = backend();
        // The device's gallery offers cropping.
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addDataType("image/*");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(gallery, crop);

        PageViewVehicleActivity activity = myVehicle().get();
        View hilux = page(activity, OWN_VIN);
        hilux.findViewById(R.id.vehicle_image_view).performClick();
        choose(dialog(), activity.getString(R.string.photo_library));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker hands back an image it holds (Robolectric's ImageDecoder opens no files).
        Uri photo = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.my_vehicle_fuel);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // The next activity for result is a chooser, and its EXTRA_INTENT carries the real crop
        // request addressed to the gallery.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent cropRequest = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.gallery3d", cropRequest.getPackage());
        Uri copy = cropRequest.getData();
        // The copy is shared through a content provider URI, whose last segment names the file in
        // the app's external Pictures directory.
        assertEquals("com.otr.pelnevel.provider", copy.getAuthority());
        File saved = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), copy.getLastPathSegment());
        // The copied file's name must start with the VIN and the file must not be empty.
        assertTrue(saved.getName(), saved.getName().startsWith(OWN_VIN) && saved.length() > 0);

        // The crop returns an empty intent, so the upload works from the copied file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        View loading = hilux.findViewById(R.id.loading_progress_bar);
        // The progress bar is shown while the upload is under way.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // LG-08: the launcher's server keeps the photo with the licence, the launcher saves it under
        // the path the server gave, and that path goes to the vehicle server (image/update).
        String kept = "licensecustomize/LTH0000000000000011/" + HomeHost.USER_INS_ID + ".png";
        // GPictureBase turns the server-side path into the full local path under which the
        // launcher saves the image.
        String path = GPictureBase.getPictureFullPath(activity, kept);
        waitFor("the image path on the vehicle server", () -> path.equals(imagePathOnServer(backend)));
        // The copy, the launcher server's stored image and the launcher's local file must match
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), HomeHost.backend().vehicleImage(kept));
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(path).toPath()));
        // No dialog is showing, so the upload ended without an error message.
        assertEquals("", shownDialogText());
    }
}
