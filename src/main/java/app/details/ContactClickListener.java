/*
 * Handles taps on the finish-address and phone buttons of TrackInfoFragment, with one instance per
 * button and the mode given at construction picking the branch. Each branch first calls the
 * fragment's hideKeyboard. Clearing focus there fires the field's focus listener, which saves the
 * typed text into the track. The branch then acts on the value stored in the track, not on the
 * field's text.
 */
package app.details;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.oscim.app.App;

/**
 * Opens the finish address in maps (mode 0) or dials the phone number.
 */
public final class ContactClickListener implements View.OnClickListener {

    /**
     * 0 opens the finish address; any other value dials the phone.
     */
    public final int mode;

    public final TrackInfoFragment fragment;

    public ContactClickListener(TrackInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TrackInfoFragment finishFragment = this.fragment;
                finishFragment.hideKeyboard(finishFragment.finishAddressEdit);
                finishFragment.openInMaps(finishFragment.track.finishAddress);
                return;
            default:
                TrackInfoFragment phoneFragment = this.fragment;
                phoneFragment.hideKeyboard(phoneFragment.phoneEdit);
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                    // placed without the user.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", phoneFragment.track.phone, null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mapActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("TrackInfoFragment", "exception: " + e.getMessage());
                }

        }
    }
}
