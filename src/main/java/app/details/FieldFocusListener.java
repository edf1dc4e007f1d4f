/*
 * Copies the text of one of TrackInfoFragment's edit fields into its track when the field loses
 * focus, then hides the keyboard; gaining focus does nothing. TrackInfoFragment.updateUi attaches
 * a fresh instance on every run, and the mode selects the field and its setter.
 */
package app.details;

import android.view.View;

import java.util.Objects;

/**
 * Saves an edit into the track when it loses focus: mode 0 saves the description, mode 1 the
 * export file name, and any other mode the phone number.
 */
public final class FieldFocusListener implements View.OnFocusChangeListener {

    public final int mode;

    public final TrackInfoFragment fragment;

    public FieldFocusListener(TrackInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                Objects.requireNonNull(this.fragment);
                // Leaving the field is the save point, including when another listener's
                // hideKeyboard clears the focus.
                if (!hasFocus) {
                    this.fragment.track.setDescription(this.fragment.descriptionEdit.getText().toString());
                    this.fragment.hideKeyboard(this.fragment.descriptionEdit);
                }

                return;
            case 1:
                Objects.requireNonNull(this.fragment);
                if (!hasFocus) {
                    this.fragment.track.setFileName(this.fragment.exportFileEdit.getText().toString());
                    this.fragment.hideKeyboard(this.fragment.exportFileEdit);
                }

                return;
            // Every mode other than 0 and 1 lands here; updateUi passes 2 for the phone field.
            default:
                Objects.requireNonNull(this.fragment);
                if (!hasFocus) {
                    this.fragment.track.setPhone(this.fragment.phoneEdit.getText().toString());
                    this.fragment.hideKeyboard(this.fragment.phoneEdit);
                }

        }
    }
}
