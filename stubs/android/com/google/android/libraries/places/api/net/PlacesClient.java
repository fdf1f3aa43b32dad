package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Google Places SDK client: asks the places server off the main thread; a place or
 * photo it doesn't have fails the task with an ApiException.
 */
public final class PlacesClient {
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private final String serverUrl;

    /**
     * The SDK's PlacesClient is an interface that only Places.createClient gives; here it is a
     * class built from the server URL.
     */
    public PlacesClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return run(new Callable<FetchPlaceResponse>() {
            @Override
            public FetchPlaceResponse call() throws Exception {
                return new FetchPlaceResponse(place(new JSONObject(new String(get("details", "placeId", request.placeId), "UTF-8"))));
            }
        });
    }

    public Task<FetchPhotoResponse> fetchPhoto(final FetchPhotoRequest request) {
        return run(new Callable<FetchPhotoResponse>() {
            @Override
            public FetchPhotoResponse call() throws Exception {
                byte[] png = get("photo", "ref", request.metadata.getReference());
                Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                // The SDK keeps the aspect ratio when it scales to the maximum size; here each
                // side is capped on its own, so an 800 x 600 photo with a 400 x 400 limit comes
                // back 400 x 400.
                if (bitmap != null && request.maxWidth > 0 && request.maxHeight > 0
                        && (bitmap.getWidth() > request.maxWidth || bitmap.getHeight() > request.maxHeight)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.min(bitmap.getWidth(), request.maxWidth),
                            Math.min(bitmap.getHeight(), request.maxHeight), true);
                }
                return new FetchPhotoResponse(bitmap);
            }
        });
    }

    /** The places whose name matches the text, in the given country (null for any). */
    public List<Place> autocomplete(String text, String country) throws IOException {
        // The SDK has no such method and gives predictions through findAutocompletePredictions as
        // a Task; this call blocks.
        try {
            JSONArray found = new JSONArray(new String(get("autocomplete", "input", text, "country", country == null ? "" : country), "UTF-8"));
            List<Place> places = new ArrayList<>();
            for (int i = 0; i < found.length(); i++) {
                places.add(place(found.getJSONObject(i)));
            }
            return places;
        } catch (org.json.JSONException | ApiException e) {
            throw new IOException(e);
        }
    }

    private static Place place(JSONObject o) throws org.json.JSONException {
        List<PhotoMetadata> photos = new ArrayList<>();
        JSONArray refs = o.optJSONArray("photos");
        for (int i = 0; refs != null && i < refs.length(); i++) {
            photos.add(new PhotoMetadata(refs.getString(i), o.optString("attributions")));
        }
        return new Place(o.getString("id"), o.getString("name"), new LatLng(o.getDouble("lat"), o.getDouble("lng")), photos);
    }

    private <T> Task<T> run(final Callable<T> call) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(call.call());
                } catch (ApiException e) {
                    source.setException(e);
                } catch (Exception e) {
                    source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e))));
                }
            }
        });
        return source.getTask();
    }

    private byte[] get(String path, String... query) throws IOException, ApiException {
        Uri.Builder uri = Uri.parse(serverUrl + path).buildUpon();
        for (int i = 0; i < query.length; i += 2) {
            uri.appendQueryParameter(query[i], query[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new ApiException(new Status(CommonStatusCodes.ERROR, "HTTP " + connection.getResponseCode()));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
