package app.markers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.oscim.app.App;
import org.oscim.trackdetails.TrackDetailsActivity;

import app.track.Track;
import app.track.TrackAdapter;

/**
 * "Show on map" in the track actions (returns the track to the map screen) and "details" in the
 * track list (opens the track details).
 */
public class TrackActionListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;
    public final Track track;

    public TrackActionListener(TrackDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.track = null;
    }

    public TrackActionListener(TrackAdapter adapter, Track track) {
        this.activity = null;
        this.dialog = null;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        if (track != null) {
            App.mapActivity.openTrackDetails(track);
            return;
        }
        dialog.dismiss();
        Intent result = new Intent(Intent.ACTION_VIEW);
        result.putExtra("trackId", TrackDetailsActivity.track.poiId);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
