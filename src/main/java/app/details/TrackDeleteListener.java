/*
 * Dialog click listener that removes the image at a fixed index from the owning PhotosFragment's
 * track, whichever button reports the click.
 */
package app.details;

import android.content.DialogInterface;

public final class TrackDeleteListener implements DialogInterface.OnClickListener {
    public final PhotosFragment owner;
    public final int index;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.track.removeImage(index);
    }

    public TrackDeleteListener(PhotosFragment photosFragment, int index) {
        this.owner = photosFragment;
        this.index = index;
    }
}
