/*
 * Handles a successful Google Places place fetch for a TrackImages owner. It requests the first
 * photo of the place through the same client and passes the photo result to a SkuDetailsCallback
 * built with that owner.
 */
package app.map.storage;

import android.util.Log;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import app.dialogs.SkuDetailsCallback;

import java.util.List;

public final class PlaceDetailsCallback implements com.google.android.gms.tasks.OnSuccessListener<Object> {
    public PlaceDetailsCallback(TrackImages owner, PlacesClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public final void onSuccess(Object result)
    {
        // The listener is typed on Object, so the result is cast to FetchPlaceResponse.
        FetchPlaceResponse place = (FetchPlaceResponse)result;
        Log.d("ImageCache", "place details loaded");
        List<PhotoMetadata> metadata = place.getPlace().getPhotoMetadatas();
        // Only the first photo metadata is used, and a null or empty list is just logged.
        if (metadata != null && metadata.size() > 0) {
            client.fetchPhoto(FetchPhotoRequest.builder(metadata.get(0)).build()).addOnSuccessListener(new SkuDetailsCallback(owner)::onResult);
        }
        else {
            Log .d("ImageCache", String.format("track %s is google place but without thumb", owner.track.title));
        }
    }

    public final TrackImages owner;
    public final PlacesClient client;
}
