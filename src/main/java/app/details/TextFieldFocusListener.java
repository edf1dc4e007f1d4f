/*
 * Applies FieldFocusListener's save-on-blur pattern to TrackInfoFragment's start address, finish
 * address and URL fields. When one loses focus, its text goes to the track through the matching
 * setter and the keyboard is hidden.
 */
package app.details;

import android.view.View;

import java.util.Objects;

/**
 * Saves an edit into the track when it loses focus: mode 0 saves the start address, mode 1 the
 * finish address, and any other mode the URL.
 */
public final class TextFieldFocusListener implements View.OnFocusChangeListener {

    public final int mode;

    public final TrackInfoFragment fragment;

    public TextFieldFocusListener(TrackInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                Objects.requireNonNull(this.fragment);
                // Only loss of focus saves; gaining focus leaves the track unchanged.
                if (!hasFocus) {
                    this.fragment.track.setStartAddress(this.fragment.startAddressEdit.getText().toString());
                    this.fragment.hideKeyboard(this.fragment.startAddressEdit);
                }

                return;
            case 1:
                Objects.requireNonNull(this.fragment);
                if (!hasFocus) {
                    // This listener is only attached while the item is a track, since updateUi
                    // hides the finish group otherwise.
                    this.fragment.track.setFinishAddress(this.fragment.finishAddressEdit.getText().toString());
                    this.fragment.hideKeyboard(this.fragment.finishAddressEdit);
                }

                return;
            // Mode 2, which updateUi uses for the URL field, and any other value take this branch.
            default:
                Objects.requireNonNull(this.fragment);
                if (!hasFocus) {
                    this.fragment.track.setUrl(this.fragment.urlEdit.getText().toString());
                    this.fragment.hideKeyboard(this.fragment.urlEdit);
                }

        }
    }
}
