/*
 * Handles taps on TrackInfoFragment's start-address and URL buttons, with the mode set at
 * construction picking the branch. Each branch calls hideKeyboard first. Its clearFocus lets the
 * field's focus listener save pending text into the track before the track's stored value is used.
 */
package app.details;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.oscim.app.App;

/**
 * Opens the start address in maps (mode 0) or the track URL in a browser.
 */
public final class TrackActionClickListener implements View.OnClickListener {

    public final int mode;

    public final TrackInfoFragment fragment;

    public TrackActionClickListener(TrackInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TrackInfoFragment startFragment = this.fragment;
                startFragment.hideKeyboard(startFragment.startAddressEdit);
                // openInMaps catches and logs its own failures.
                startFragment.openInMaps(startFragment.track.startAddress);
                return;
            default:
                TrackInfoFragment urlFragment = this.fragment;
                urlFragment.hideKeyboard(urlFragment.urlEdit);
                // Any failure here, such as no app able to open the URI, is caught and only
                // logged.
                try {
                    Uri uri = Uri.parse(urlFragment.track.url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mapActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("TrackInfoFragment", "exception: " + e.getMessage());
                }

        }
    }
}
