/*
 * Links one ImageDownloadTask to one thumbnail ImageView: a loaded bitmap goes straight into the
 * view, while a failure only logs the track title and the message, leaving the view empty.
 */
package app.details;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import app.map.storage.ImageDownloadTask;

public class ThumbLoadCallback implements ImageDownloadTask.Listener {
    public final PhotosFragment owner;
    public final ImageView imageView;

    public ThumbLoadCallback(PhotosFragment photosFragment, ImageView imageView) {
        this.owner = photosFragment;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onImageError(Exception exception) {
        Log.e("PhotosFragment", String.format("cannot load thumb of %s: %s", this.owner.track.title, exception.getMessage()));
    }
}
