/*
 * Reacts to the keyboard's action key in a text field by copying the field's text into a track and
 * closing the keyboard. The target is stored as an Object and cast back by mode: a
 * TrackInfoFragment for modes 0 and 1, and a TrackDetailsActivity for any other mode. The mode and
 * the target's type therefore have to match.
 */
package app.details;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Objects;

import org.oscim.trackdetails.TrackDetailsActivity;

import app.track.Track;

/**
 * Saves the export file name (mode 0), the phone number (mode 1) or the track title (mode 2).
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int mode;

    public final Object target;

    /**
     * Fixes mode 2, so the default branch's cast to TrackDetailsActivity matches the stored
     * object.
     */
    public EditorActionListener(TrackDetailsActivity activity) {
        this.mode = 2;
        this.target = activity;
    }

    /**
     * Only 0 and 1 fit here, because any other mode takes the activity branch and casts this
     * fragment to TrackDetailsActivity.
     */
    public EditorActionListener(TrackInfoFragment fragment, int mode) {
        this.mode = mode;
        this.target = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (this.mode) {
            case 0:
                TrackInfoFragment exportFragment = (TrackInfoFragment) this.target;
                exportFragment.track.setFileName(exportFragment.exportFileEdit.getText().toString());
                exportFragment.hideKeyboard(exportFragment.exportFileEdit);
                // Returning false leaves the action to the default handling after the save.
                return false;
            case 1:
                TrackInfoFragment phoneFragment = (TrackInfoFragment) this.target;
                phoneFragment.track.setPhone(phoneFragment.phoneEdit.getText().toString());
                phoneFragment.hideKeyboard(phoneFragment.phoneEdit);
                return false;
            default:
                TrackDetailsActivity activity = (TrackDetailsActivity) this.target;
                Objects.requireNonNull(activity);
                // The title goes into the track held statically by TrackDetailsActivity, not into
                // one reached through the instance.
                Track track = TrackDetailsActivity.track;
                Log.d("TrackDetailsActivity", "saving title");
                track.setTitle(activity.titleEdit.getText().toString());
                activity.titleEdit.clearFocus();
                // Uses the title field's window token to close the soft keyboard. Flags 0 asks for
                // no special hiding behavior.
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
                inputManager.hideSoftInputFromWindow(activity.titleEdit.getWindowToken(), 0);
                return false;
        }
    }
}
