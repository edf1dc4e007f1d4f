/*
 * Receives the result of the static map download started in TrackInfoFragment.updateUi and hands
 * the bitmap to that fragment.
 */
package app.details;

import android.graphics.Bitmap;
import android.util.Log;

import app.map.storage.ImageDownloadTask;
import app.dialogs.ErrorLog;
import app.text.MessageBuilder;

public class MapLoadCallback implements ImageDownloadTask.Listener {

    public final TrackInfoFragment fragment;

    public MapLoadCallback(TrackInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // Stored even when the fragment is detached, so a later updateUi shows it from mapBitmap
        // without downloading again.
        this.fragment.mapBitmap = bitmap;
        // The view is only touched while the fragment is added.
        if (this.fragment.isAdded()) {
            Log.d("TrackInfoFragment", String.format("track %d map loaded", this.fragment.track.poiId));
            this.fragment.mapView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageError(Exception exception) {
        // Errors are only logged. mapUrl stays set, so updateUi does not retry the download.
        ErrorLog.log(exception, MessageBuilder.build("cannot load map: "), "TrackInfoFragment");
    }
}
