package app.map.storage;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.HashMap;
import java.util.Observable;

import app.maplayers.ObserverDispatcher;
import app.track.Track;
import org.oscim.app.App;
import org.oscim.app.MapActivity;

// map and thumb images of a track; observers are notified when one of them has been loaded
public class TrackImages extends Observable {

    public Track track;
    public String mapUrl; // last map url that was used
    public Bitmap mapBitmap; // last loaded map bitmap
    public String thumbUrl;
    public Bitmap thumbBitmap;

    /**
     * One instance per track poiId. Nothing in this class removes entries, so the bitmaps stay
     * referenced. It is a plain HashMap, so use it from one thread.
     */
    public static HashMap<Long, TrackImages> instances = new HashMap<>();

    public TrackImages(Track track) {
        super();
        this.track = track;
        this.track.addObserver(new ObserverDispatcher(this));
        // Construction starts the downloads at once.
        updateImages();
    }

    // returns the shared instance for a given track, creating it on first use
    public static TrackImages forTrack(Track track) {
        // An existing instance keeps its original Track object even if a different Track with the
        // same poiId is passed.
        TrackImages images;
        if (instances.containsKey(track.poiId)) {
            images = instances.get(track.poiId);
        } else {
            images = new TrackImages(track);
            instances.put(track.poiId, images);
        }
        return images;
    }

    public static void notifyChanged(TrackImages images) {
        // Observable only notifies after setChanged.
        images.setChanged();
        images.notifyObservers();
    }

    // starts loading the map and thumb images whose source has changed
    public void updateImages() {
        // map image:
        boolean needsMapImage = track.getBoundingBox() != null && !track.isRecording();
        if (needsMapImage) { // map must exist and not be recording (that means the track is final)
            String newMapUrl = track.getStaticMapUrl();
            // mapUrl is set before the load completes, so the same url is not requested again even
            // if that load fails.
            if (!TextUtils.equals(mapUrl, newMapUrl)) { // url has changed
                Log.d("ImageCache", String.format("track %d has map, start download", track.poiId));
                mapUrl = newMapUrl;
                // The cache name depends only on poiId, e.g. "track_42_map.png".
                String filename = String.format("track_%d_map.png", track.poiId);
                ImageDownloadTask task = new ImageDownloadTask(App.appContext, filename, newMapUrl, false, new ImageDownloadTask.Listener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        Log.d("ImageCache", String.format("loaded map of track %s", track.title));
                        mapBitmap = bitmap;
                        notifyChanged(TrackImages.this);
                    }

                    @Override
                    public void onImageError(Exception error) {
                        Log.e("ImageCache", String.format("cannot load map of track %s: %s", track.title, error.getMessage()));
                    }
                });
                task.execute(new String[]{filename, newMapUrl});
            }
        }
        // thumb image:
        String thumb = null;
        String[] images = track.getImages();
        // Only the first image is used as the thumb.
        if (images.length == 0) thumb = null;
        else thumb = images[0];
        if (thumb == null) {
            // Without images, googlePlaceId is used as the Places id for a place photo.
            if (TextUtils.isEmpty(track.googlePlaceId)) { // no Google place referred
                Log.d("ImageCache", String.format("track %s has no thumb", track.title));
            } else if (!TextUtils.equals(thumbUrl, track.googlePlaceId)) {
                Log.d("ImageCache", String.format("track %s has Google place as thumb", track.title));
                thumbUrl = track.googlePlaceId;
                // A new Places client is created for each place request.
                PlacesClient client = Places.createClient(App.appContext);
                FetchPlaceRequest request = FetchPlaceRequest.builder(track.googlePlaceId, MapActivity.PLACE_FIELDS).build();
                client.fetchPlace(request).addOnSuccessListener(new PlaceDetailsCallback(this, client));
            }
        } else {
            if (!TextUtils.equals(thumbUrl, thumb)) {
                Log.d("ImageCache", String.format("track %s has thumb from %s", track.title, thumb));
                thumbUrl = thumb;
                // The null file name means thumbs are never cached on disk.
                ImageDownloadTask task = new ImageDownloadTask(App.appContext,null,thumb, false, new ImageDownloadTask.Listener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        Log.d("ImageCache", String.format("track %s thumb loaded", track.title));
                        thumbBitmap = bitmap;
                        notifyChanged(TrackImages.this);
                    }

                    @Override
                    public void onImageError(Exception error) {
                        Log.e("ImageCache", String.format("cannot load thumb of %s: %s", track.title, error.getMessage()));
                    }
                });
                task.execute(new String[0]);
            }
        }
    }

    // called when the image data from a photo metadata has been fetched
    public static void applyPhoto(TrackImages images, FetchPhotoResponse result) {
        Log.d("ImageCache", String.format("track %s has loaded google place photo", images.track.title));
        // This replaces a thumb from an earlier source.
        images.thumbBitmap = result.getBitmap();
        notifyChanged(images);
    }

}
