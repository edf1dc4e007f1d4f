/*
 * Shows a track's photos and keeps them in step with the track. onActivityCreated wires the
 * gallery and camera buttons, takes the track from the activity-scoped TrackViewModel, registers
 * an observer on it and calls updatePhotos. onDestroyView removes that observer. updatePhotos
 * rebuilds the list with one row per image path, loaded asynchronously through ImageDownloadTask
 * and ThumbLoadCallback. When the track has a place id, it then appends place photos through
 * PlaceDetailsCallback and PhotoFetchCallback.
 */
package app.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.dialogs.ActionClickListener2;
import app.dialogs.ClickListener;

import app.map.storage.ImageDownloadTask;

import app.maplayers.ObserverDispatcher;

import app.track.ClickHandler;
import app.track.Track;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Observer;

import org.oscim.app.MapActivity;

import trackthisout_tracky.com.R;

public class PhotosFragment extends Fragment {

  public ViewGroup addGalleryButton;
  public ViewGroup addPhotoButton;
  public LinearLayout photosLayout;

  public Track track;
  public Observer trackObserver;

  /**
   * Does nothing unless the fragment is attached, since rows are inflated through it and the
   * Places client is created from its activity.
   */
  public final void updatePhotos() {
    if (!isAdded())
      return;

    Log.d("PhotosFragment", "updatePhotos");

    // Rows are rebuilt from scratch on each call, so removed images disappear and row positions
    // match the indices of track.getImages().
    photosLayout.removeAllViews();
    String[] imagesUrlNames = track.getImages();

    for (int i = 0; i < imagesUrlNames.length; ++i) {
      String imagePath = imagesUrlNames[i];
      Log.d("PhotosFragment", String.format("track %s has photo: %s", track.title, imagePath));

      RelativeLayout photoLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.track_photo, null, false);

      ImageView image = photoLayout.findViewById(R.id.image);
      TextView attribution = photoLayout.findViewById(R.id.attribution);
      attribution.setVisibility(View.GONE);

      // Each thumbnail's click handler gets its index in the images array, which matches the row
      // until the list is rebuilt.
      if (-1 != i)
        image.setOnClickListener(new ClickHandler(this, i));

      photosLayout.addView(photoLayout);

      // The row is added before its thumbnail arrives; the callback fills the ImageView when the
      // download finishes.
      ImageDownloadTask task = new ImageDownloadTask(getContext(), null, imagePath, false,
          new ThumbLoadCallback(this, image));
      task.execute();
    }

    // An empty googlePlaceId skips the Places lookup.
    String placeId = track.googlePlaceId;
    if (!TextUtils.isEmpty(placeId)) {
      Log.d("PhotosFragment", "getPlacePhotos: " + track.googlePlaceId);

      PlacesClient placesClient = Places.createClient(getActivity());
      FetchPlaceRequest request =
          FetchPlaceRequest
              .builder(placeId, MapActivity.PLACE_FIELDS).build();

      // Place details arrive asynchronously; the callback then fetches each photo with this same
      // client.
      placesClient.fetchPlace(request).addOnSuccessListener(new PlaceDetailsCallback(this, placesClient));
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Log.d("PhotosFragment", "onActivityCreated");

    photosLayout = getView().findViewById(R.id.photos);

    addGalleryButton = getView().findViewById(R.id.addGalleryPhoto);
    addGalleryButton.setOnClickListener(new ClickListener(this));

    addPhotoButton = getView().findViewById(R.id.addNewPhoto);
    addPhotoButton.setOnClickListener(new ActionClickListener2(this));

    TrackViewModel viewModel = new ViewModelProvider(getActivity()).get(TrackViewModel.class);
    track = viewModel.track;

    // The observer instance is kept in trackObserver so onDestroyView can remove exactly this
    // registration.
    track.addObserver(trackObserver = new ObserverDispatcher(this));

    updatePhotos();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Without this the track would keep a reference to a fragment whose view is gone.
    track.deleteObserver(trackObserver);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.track_photos, container, false);
  }
}
