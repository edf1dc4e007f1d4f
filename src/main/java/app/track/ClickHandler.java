/*
 * One click listener with two behaviors, chosen by the constructor through `kind`. Kind 0 passes
 * the click on to a list as an item click at `position`. Kind 1 opens a confirmation dialog whose
 * OK button hands the photo `position` to a `TrackDeleteListener` for the fragment.
 */
package app.track;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.details.PhotosFragment;
import app.details.TrackDeleteListener;
import trackthisout_tracky.com.R;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int position;

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0:
            {
                ((ListView) target).performItemClick(view, position, 0);
                return;
            }
            default:
            {
                final PhotosFragment photosFragment=(PhotosFragment) target;
                final AlertDialog.Builder builder=
                        new AlertDialog.Builder(
                                photosFragment.getActivity());
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.delete_photo);
                builder.setPositiveButton(android.R.string.ok, new TrackDeleteListener(photosFragment, position));
                // With a null listener, Cancel only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
        }
    }

    /**
     * The view group must be a `ListView`, since `onClick` casts it to one.
     */
    public ClickHandler(final ViewGroup listView, final int position) {
        kind = 0;
        this.target = listView;
        this.position = position;
    }

    public ClickHandler(final PhotosFragment photosFragment, final int position) {
        kind = 1;
        this.target = photosFragment;
        this.position = position;
    }
}
