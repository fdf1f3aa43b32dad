/*
 * Loads the first Google Places photo of a place into an ImageView and reports success or failure
 * through Callback. setPlace initializes the Places SDK on first use and fetches only the place's
 * photo metadata, then fetches the photo sized to the view. Each failure branch changes the view's
 * visibility and calls onSetImageFail when a callback is given.
 */
package th.co.mm.triprally.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Collections;
import java.util.List;

public class PlaceUtils {
    public interface Callback {
        public void onSetImageSuccess();
        public void onSetImageFail();
    }
    /**
     * Decodes the Base64 string into UTF-8 text and initializes Places with it. Any exception is
     * swallowed and leaves Places uninitialized, so the next setPlace call runs init again.
     */
    public static void init(Context context) {
        String strApiKey = "QUz6KFZ5VrMsNYEfWTkbDkUtLamUQFWAeqzshxy4LQW4aAeCLBeM";
        byte[] dataDec = Base64.decode(strApiKey, Base64.DEFAULT);
        try {
            String apikey = new String(dataDec, "UTF-8");
            Places.initialize(context, apikey);
        } catch (Exception e) {

        }
    }
    /**
     * Both fetches run asynchronously and their listeners fire later, so the ImageView and
     * callback must still be usable then. The callback may be null.
     */
    public static void setPlace(final Context context, final String placeId, final ImageView imageView, final Callback callback) {

        if(!Places.isInitialized()) {
            init(context);
        }

        final PlacesClient placesClient = Places.createClient(context);

        // Only photo metadata is requested, the one field this method reads from the place.
        final List<Place.Field> fields = Collections.singletonList(Place.Field.PHOTO_METADATAS);

        // Get a Place object (this example uses fetchPlace(), but you can also use findCurrentPlace())
        final FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, fields);

        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                Place place = response.getPlace();

                // Get the photo metadata.
                final List<PhotoMetadata> metadata = place.getPhotoMetadatas();
                // With no photos the view becomes INVISIBLE and keeps its layout space, unlike the
                // GONE used on fetch errors below.
                if (metadata == null || metadata.isEmpty()) {
                    imageView.setVisibility(View.INVISIBLE);
                    if(callback != null) {
                        Log.d("mymy", "fail1");
                        callback.onSetImageFail();
                    }
                    return;
                }

                imageView.setVisibility(View.VISIBLE);

                // Only the first photo is used.
                PhotoMetadata photoMetadata = metadata.get(0);

                // Get the attribution text.
                String attributions = photoMetadata.getAttributions();
                // Create a FetchPhotoRequest.
                int width = imageView.getWidth();
                int height = imageView.getHeight();

                Resources r = context.getResources();
                int px;
                // A view not yet laid out reports 0, so a size of 10 px or less falls back to 200
                // dp wide and 100 dp high. At density 2.0 that is 400 by 200 px.
                if(width <= 10) {
                    px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            200, r.getDisplayMetrics());
                    width = px;
                }
                if(height <= 10) {
                    px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            100, r.getDisplayMetrics());
                    height = px;
                }

                FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(photoMetadata)
                        .setMaxWidth(width) // Optional.
                        .setMaxHeight(height) // Optional.
                        .build();
                // The photo fetch starts only after the place fetch has succeeded and found
                // metadata. Success sets the bitmap before the callback fires.
                placesClient.fetchPhoto(photoRequest).addOnSuccessListener(new OnSuccessListener<FetchPhotoResponse>() {
                    @Override
                    public void onSuccess(FetchPhotoResponse fetchPhotoResponse) {
                        Bitmap bitmap = fetchPhotoResponse.getBitmap();
                        imageView.setImageBitmap(bitmap);
                        if(callback != null) {
                            callback.onSetImageSuccess();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only an ApiException hides the view and reports failure. Any other
                        // exception leaves the view visible and the callback uncalled.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int statusCode = apiException.getStatusCode();
                            imageView.setVisibility(View.GONE);
                            if(callback != null) {
                                e.printStackTrace();
                                Log.d("mymy", "fail2");
                                Log.d("mymy", e.getMessage());
                                callback.onSetImageFail();
                            }

                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The place lookup failed, so the view is hidden without keeping its space and
                // failure is reported.
                imageView.setVisibility(View.GONE);
                if(callback != null) {
                    callback.onSetImageFail();
                }
            }
        });
    }
}
