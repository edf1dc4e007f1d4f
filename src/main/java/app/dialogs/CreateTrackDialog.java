/*
 * Holds the views of the track-recording dialog and fills them from the map activity's current
 * track; the caller assigns activity and every view field before updateViews runs. trackObserver
 * (mode 0) calls updateViews on whichever thread notifies it. stateObserver (mode 1) posts an
 * ActionRunnable with tag 0 to the activity's UI thread, which redraws the TrackMe button and
 * status text from trackMeStatus. The static helpers build the stop-recording confirmation and
 * fill its message from a Track.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Observer;

import org.oscim.app.App;
import org.oscim.app.RecordingActivity;

import app.map.storage.Formats;
import app.settings.TrackMeStatus;
import app.track.Track;

import trackthisout_tracky.com.R;

public class CreateTrackDialog {

    public Activity activity;

    /**
     * Tag 0 of ActionRunnable reads trackMeStatus, so this field must be set before the observer
     * is notified.
     */
    public Observer stateObserver = new UpdateObserver(this, 1);
    public Observer trackObserver = new UpdateObserver(this, 0);

    public Button trackMeButton;
    public LinearLayout addPoiRow;
    public ImageButton recordButton;
    public TextView titleText;
    public TextView ascentText;
    public TextView distanceText;
    public TextView durationText;
    public TextView idleHint;
    public TextView emptyHint;
    public ViewGroup statsGroup;
    public ViewGroup trackMeSection;
    public Switch toggle;
    public TrackMeStatus trackMeStatus;
    public TextView trackMeStatusText;

    public final void updateViews() {
        final Track track = App.mapActivity.track;

        // No track means nothing is recording, so the idle layout is shown and the statistics are
        // hidden.
        if (track == null) {
            recordButton.setColorFilter(activity.getColor(R.color.colorIcon));
            titleText.setText(App.resources.getString(R.string.record_track));
            idleHint.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
            statsGroup.setVisibility(View.GONE);
        } else {
            recordButton.setColorFilter(activity.getColor(R.color.colorRecording));
            titleText.setText(App.resources.getString(R.string.stop_track_recording));
            idleHint.setVisibility(View.GONE);
            // A track without a bounding box is treated as empty: the empty hint shows and the
            // statistics hide, and exactly one of the two is visible.
            emptyHint.setVisibility(track.getBoundingBox() == null ? View.VISIBLE : View.GONE);
            emptyHint.setText(R.string.empty_track_recording);
            statsGroup.setVisibility(track.getBoundingBox() == null ? View.GONE : View.VISIBLE);

            distanceText.setText(Formats.formatDistance(track.distance));
            ascentText.setText(Formats.formatMeters(track.ascent));
            durationText.setText(Formats.formatDurationShort(track.nonstopDuration));
        }
    }

    /**
     * The message is the confirmation text, a blank line, then either the empty-track text or the
     * track summary.
     */
    public static void setStopRecordingMessage(AlertDialog stopRecordingDialog, Track track) {
        final String message = String.format("%s\n\n%s",
                App.resources.getString(R.string.stop_recording_confirm),
                track.isEmpty() ?
                        App.resources.getString(R.string.empty_track_final) :
                        track.getSummary());
        stopRecordingDialog.setMessage(message);
    }

    public static void showStopRecordingDialog(RecordingActivity recordingActivity, Dialog createTrackDialog) {
        Log.d("CreateTrackDialog", "showStopRecordingDialog");
        final Track track = recordingActivity.track;

        // The dialog appears only while the track is recording; otherwise the call does nothing.
        if (track.isRecording()) {
            Log.d("CreateTrackDialog", "showStopRecordingDialog confirm");
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(recordingActivity);
            alertDialog.setTitle(R.string.confirm);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setMessage("");
            alertDialog.setPositiveButton(android.R.string.ok,
                    new DialogClickHandler(
                            recordingActivity,
                            createTrackDialog));
            // A null listener only dismisses the dialog, so Cancel leaves the recording running.
            alertDialog.setNegativeButton(android.R.string.cancel,
                    null);
            // The message is set after show, on the AlertDialog that show returns, before the
            // observer is added to the track.
            final AlertDialog stopRecordingDialog = alertDialog.show();
            setStopRecordingMessage(stopRecordingDialog, track);
            track.addObserver(new TrackObserver(stopRecordingDialog, track));
        }
    }
}
