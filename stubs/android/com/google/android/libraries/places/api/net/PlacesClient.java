package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;

import java.util.Map;

/**
 * Stand-in for the Google Places SDK client. A place it has not seen is known by its id alone; it
 * has no photos, so a photo request fails.
 */
public final class PlacesClient {
    private final Map<String, Place> known;

    public PlacesClient(Map<String, Place> known) {
        this.known = known;
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Place place;
        synchronized (known) {
            place = known.get(request.placeId);
        }
        return Tasks.forResult(new FetchPlaceResponse(place != null ? place : new Place(request.placeId, null, null)));
    }

    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No photo")));
    }
}
