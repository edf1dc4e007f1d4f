package app.details;

import android.util.Log;

import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;

/**
 * Handles fetched place details by requesting every photo of the place.
 */
public final class PlaceDetailsCallback implements com.google.android.gms.tasks.OnSuccessListener<Object> {
    public final app.details.PhotosFragment owner;
    public final PlacesClient placesClient;

    @Override
    public final void onSuccess(Object result) {
        app.details.PhotosFragment photosFragment = this.owner;
        PlacesClient mPlacesClient = this.placesClient;

        FetchPlaceResponse mFetchPlaceResponse = (FetchPlaceResponse) result;

        String MapActivity_ = "PhotosFragment";

        Log.d(MapActivity_, "place details loaded");

        List<PhotoMetadata> photoMetadatas = mFetchPlaceResponse.getPlace().getPhotoMetadatas();

        // A place without photo metadata starts no requests.
        if (photoMetadatas != null) {

            for (PhotoMetadata metadata : photoMetadatas) {
                FetchPhotoRequest request = FetchPhotoRequest.builder(metadata).build();

                // Each photo has its own request and callback, carrying its metadata for the
                // attribution.
                mPlacesClient.fetchPhoto(request).addOnSuccessListener(new PhotoFetchCallback(photosFragment, metadata));
            }
        }
    }

    public PlaceDetailsCallback(app.details.PhotosFragment photosFragment, PlacesClient placesClient) {
        this.owner = photosFragment;
        this.placesClient = placesClient;
    }
}
