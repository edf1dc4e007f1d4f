/*
 * Receives the place details fetched by PhotosFragment and starts one photo fetch per photo
 * metadata entry, reusing the caller's PlacesClient. Each fetch gets its own PhotoFetchCallback
 * carrying its metadata, which adds the photo to the owner's list when it arrives.
 */
package app.details;

import android.util.Log;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;

public final class PlaceDetailsCallback implements com.google.android.gms.tasks.OnSuccessListener<Object> {
    public final app.details.PhotosFragment owner;
    public final PlacesClient placesClient;

    @Override
    public final void onSuccess(Object result) {
        FetchPlaceResponse response = (FetchPlaceResponse) result;

        String tag = "PhotosFragment";

        Log.d(tag, "place details loaded");

        List<PhotoMetadata> photoMetadatas = response.getPlace().getPhotoMetadatas();

        // A null metadata list means no photo requests are made.
        if (photoMetadatas != null) {

            for (PhotoMetadata metadata : photoMetadatas) {
                FetchPhotoRequest request = FetchPhotoRequest.builder(metadata).build();

                placesClient.fetchPhoto(request).addOnSuccessListener(new PhotoFetchCallback(owner, metadata));
            }
        }
    }

    public PlaceDetailsCallback(app.details.PhotosFragment photosFragment, PlacesClient placesClient) {
        this.owner = photosFragment;
        this.placesClient = placesClient;
    }
}
