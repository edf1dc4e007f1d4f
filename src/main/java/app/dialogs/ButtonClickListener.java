/*
 * Handles clicks for four buttons, and the kind set by each constructor picks the action and the
 * two objects it needs. Kind 0 starts a recording, or opens the stop-recording dialog if one is
 * already running. Kind 1 moves a via-point marker one place earlier and re-requests the route.
 * Kind 2 asks for confirmation before stopping the route. Kind 3 runs an action from track
 * details: it checks the license first and asks again when several tracks share the file name.
 * target and payload are untyped, so each branch casts them back to the types its constructor
 * took.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.app.RecordingService;
import app.map.storage.Formats;
import app.markers.RouteController;
import app.overlay.DraggableMarker;
import app.overlay.MarkerInfoWindow;
import app.track.AppActionClickListener;
import app.track.Track;
import app.track.TrackChangeTask;
import app.track.TrackManager;
import app.track.TracksDatabase;
import org.oscim.trackdetails.TrackDetailsActivity;

import trackthisout_tracky.com.R;

/**
 * Click handler for several buttons.
 */
public final class ButtonClickListener implements View.OnClickListener {
    
    /**
     * Set only by the constructors, from 0 to 3, and read by onClick. Any value other than 0, 1 or
     * 2 takes the default branch, which casts target to TrackDetailsActivity.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    
    public ButtonClickListener(MapActivity activity, Dialog dialog) {
        this.kind = 0;
        this.target = activity;
        this.payload = dialog;
    }
    
    public ButtonClickListener(MarkerInfoWindow window, Integer index) {
        this.kind = 1;
        this.target = window;
        this.payload = index;
    }
    
    public ButtonClickListener(RouteController.RouteBar routeBar, MapActivity activity) {
        this.kind = 2;
        this.payload = routeBar;
        this.target = activity;
    }
    
    public ButtonClickListener(TrackDetailsActivity activity, Dialog dialog) {
        this.kind = 3;
        this.target = activity;
        this.payload = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                final MapActivity activity = (MapActivity) this.target;
                Dialog dialog = (Dialog) this.payload;
                
                // Whether recording runs is read from App.mapActivity's track. A null track starts
                // a new recording; anything else opens the stop-recording dialog and passes it the
                // same dialog.
                if (App.mapActivity.track == null) {
                    SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(App.appContext).edit();
                    // The flag is written with commit, which writes synchronously, so it is stored
                    // before the recording service is started below.
                    editor.putBoolean("trackme_reset", true);
                    editor.commit();

                    Objects.requireNonNull(activity);
                    Log.d("RecordingActivity", "startRecording");
                    TrackManager trackMgr = activity.recorderState;
                    Objects.requireNonNull(trackMgr);
                    // The new track is titled with the current date and time and stored in the
                    // database. It is then handed to the track manager on the UI thread and made
                    // the activity's current track.
                    Track newTrack = new Track(null, true, false);
                    newTrack.title = Formats.formatDateTime(new Date());
                    TracksDatabase.addTrack(newTrack);
                    activity.runOnUiThread(new TrackChangeTask(trackMgr, newTrack, 1));
                    activity.track = newTrack;
                    // The service is both started and bound. Starting keeps it running after an
                    // unbind, and BIND_AUTO_CREATE creates it if it does not exist yet. The
                    // binding is delivered to recordingConnection.
                    Intent intent = RecordingService.createIntent(activity);
                    activity.startService(intent);
                    activity.bindService(intent, activity.recordingConnection, Context.BIND_AUTO_CREATE);
                    Log.d("MapActivity", "startRecording");
                    activity.updateRecordingState();
                    activity.locationHandler.setAutoFollow(true, true);
                    // The track is read back from the activity after the assignment, shown on the
                    // map, and given a MapEventObserver of kind 2 so its later changes reach the
                    // activity.
                    Track track = activity.track;
                    activity.showTrack(track, false);
                    track.addObserver(new MapEventObserver(activity,2));
                    
                    // The choice dialog is dismissed here only on the start path; on the other
                    // path it is handed to showStopRecordingDialog instead.
                    dialog.dismiss();
                } else {
                    CreateTrackDialog.showStopRecordingDialog(activity, dialog);
                }
                break;
            case 1:
                MarkerInfoWindow infoWindow = (MarkerInfoWindow) this.target;
                Integer index = (Integer) this.payload;
                
                Objects.requireNonNull(infoWindow);
                RouteController dataStore = App.dataStore;
                // Unboxing a null index throws NullPointerException. An index of 0 or below is
                // left in place. An index past the end of the list makes get throw
                // IndexOutOfBoundsException.
                int position = index;
                Objects.requireNonNull(dataStore);
                // Marker 3, for example, is taken out and put back at 2, swapping it with the one
                // before it. The first marker has none before it and stays.
                if (position > 0) {
                    // move the marker one place up
                    DraggableMarker marker = dataStore.viaPointMarkers.get(position);
                    dataStore.viaPointMarkers.remove(position);
                    List<DraggableMarker> markers = dataStore.viaPointMarkers;
                    position--;
                    markers.add(position, marker);
                    // The list is already reordered when both calls run, so each of them sees the
                    // new via-point order.
                    dataStore.onViaPointsChanged();
                    dataStore.requestRoute();
                }
                // The info window closes whether or not a move happened, including for the first
                // marker.
                infoWindow.hide();
                break;
            case 2:
                RouteController.RouteBar bar = (RouteController.RouteBar) this.payload;
                MapActivity mapActivity = (MapActivity) this.target;
                
                Objects.requireNonNull(bar);
                // Nothing changes until the user confirms. OK runs a ServiceStopClickListener for
                // the bar, which hides the route bar and resets its route controller; Cancel only
                // closes the confirmation.
                new AlertDialog.Builder(mapActivity)
                    .setTitle(R.string.confirm)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.route_stop_warning)
                    .setPositiveButton(android.R.string.ok, new ServiceStopClickListener(bar))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                break;
            default:
                TrackDetailsActivity detailsActivity = (TrackDetailsActivity) this.target;
                dialog = (Dialog) this.payload;
                Track track = TrackDetailsActivity.track;
                
                Objects.requireNonNull(detailsActivity);
                // The triggering dialog is closed first on every path, before the license check
                // decides what follows.
                dialog.dismiss();
                if (App.hasLicense()) {
                    ActionRunnable action = new ActionRunnable(detailsActivity);
                    // Counts the tracks that share this track's file name. With a count of 0 or 1
                    // the action runs at once. With more, e.g. 3, the user first sees a warning
                    // built from that count and the file name, and OK runs the same action.
                    int count = TrackDetailsActivity.trackStore.countTracksWithName(track.fileName);
                    if (count <= 1) {
                        action.run();
                        break;
                    }
                    new AlertDialog.Builder(detailsActivity)
                        .setTitle(R.string.confirm)
                        .setMessage(String.format(
                            App.resources.getString(R.string.export_gpx_warn),
                            count, track.fileName))
                        .setPositiveButton(android.R.string.ok, new RunnableClickListener(action))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                    break;
                }
                // Without a license the action does not run. Instead a dialog shows the upgrade
                // help, and OK hands over to AppActionClickListener's shared instance.
                new AlertDialog.Builder(detailsActivity)
                    .setTitle(R.string.share)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.upgrade_help)
                    .setPositiveButton(android.R.string.ok, AppActionClickListener.INSTANCE)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
                break;
        }
    }
}
