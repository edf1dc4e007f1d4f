/*
 * Runs one of four tasks chosen by kind, casting target and payload back to the types its
 * constructor took. Kind 0 fills the map activity's trainer-versus-navigator panel, swapping which
 * slot shows each one depending on whether the trainer is behind schedule. If either is missing,
 * kind 0 instead hides the panel and removes the segment marker. Kinds 1 and 2 hand a map or a
 * track list to static helpers. Kind 3 registers the user with a pincode and, on success, saves it
 * and posts a follow-up task to the UI thread.
 */
package app.dialogs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import app.map.storage.Formats;
import app.maplayers.DownloadableMap;
import app.maplayers.LayerActionTask;
import app.maplayers.MapDownloader;
import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.navigation.Trainer;
import app.overlay.DraggableMarker;
import app.overlay.MarkerLayer;
import app.settings.SettingsDialog;
import app.settings.TrackMePrefs;
import app.track.Track;
import app.track.TrackManager;

import trackthisout_tracky.com.R;

/**
 * Runnable holding two objects, dispatched on kind.
 */
public final class TaskRunnable2 implements Runnable {
    
    /**
     * Selects the branch run() takes and is set only by a constructor: 0 refreshes the trainer
     * panel, 1 adds a map, 2 adds tracks, 3 checks a pincode.
     */
    public final int kind;
    /**
     * The owner the task acts on: a MapActivity, MapDownloader, TrackManager or SettingsDialog,
     * depending on kind.
     */
    public final Object target;
    /**
     * The data for the task: the previously active Trainer (may be null), a DownloadableMap, a
     * list of tracks or the pincode string.
     */
    public final Object payload;

    public TaskRunnable2(MapActivity activity, Trainer activeTrainer) {
        this.kind = 0;
        this.target = activity;
        this.payload = activeTrainer;
    }

    public TaskRunnable2(MapDownloader mapDownloader, DownloadableMap map) {
        this.kind = 1;
        this.target = mapDownloader;
        this.payload = map;
    }

    public TaskRunnable2(TrackManager trackManager, List tracks) {
        this.kind = 2;
        this.target = trackManager;
        this.payload = tracks;
    }

    public TaskRunnable2(SettingsDialog settingsDialog, String pincode) {
        this.kind = 3;
        this.target = settingsDialog;
        this.payload = pincode;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MapActivity activity = (MapActivity)this.target;
                Trainer activeTrainer = (Trainer)this.payload;
                NavigationController controller = activity.targetState;
                Navigator navigator = activity.getNavigator();
                Trainer trainer = activity.getTrainer();
                // The panel is filled only when controller, navigator and trainer are all present.
                // If any of them is null, the else branch hides the panel.
                if (controller == null || navigator == null || trainer == null ? false : true) {
                    activity.targetPanel.setVisibility(View.VISIBLE);
                    boolean behindSchedule = controller.isBehindSchedule();
                    // When the trainer is behind schedule the two slots swap: the trainer's face
                    // icon and status go to the second slot and the navigator's to the first.
                    // Otherwise the trainer takes the first slot.
                    ImageView iconTop = behindSchedule ? activity.secondIcon : activity.firstIcon;
                    TextView labelTop = behindSchedule ? activity.secondLabel : activity.firstLabel;
                    ImageView iconBottom = behindSchedule ? activity.firstIcon : activity.secondIcon;
                    TextView labelBottom = behindSchedule ? activity.firstLabel : activity.secondLabel;

                    iconTop.setImageResource(R.drawable.ic_face_black_24dp);
                    // Spaces become line breaks so each word of the status sits on its own line.
                    labelTop.setText(trainer.statusText().replace(" ", "\n"));

                    iconBottom.setImageResource(R.drawable.ic_explore_black_24dp);
                    labelBottom.setText(navigator.getStatusText().replace(" ", "\n"));

                    float distanceCompleted;
                    long timeCompleted;
                    float distanceRemaining;
                    long timeRemaining;
                    float distanceGap;
                    float speed;
                    // Behind schedule, the completed figures come from the navigator and the
                    // remaining ones from the trainer; otherwise the roles reverse. In both cases
                    // the gap is the completed side's remaining distance minus the shown remaining
                    // distance.
                    if (behindSchedule) {
                        distanceCompleted = navigator.distanceFromStart;
                        timeCompleted = (long) navigator.movingTime;
                        distanceRemaining = trainer.remainingDistance();
                        float remainingTime = 0.0f;
                        if (!trainer.won) {
                            // Route distance over current speed plus the trainer's paused time,
                            // e.g. 10000 / 5 + 600 = 2600.
                            float totalTime = trainer.route.distance / trainer.currentSpeed() + trainer.pausedTime;
                            // When the trainer pauses with the track, the route's pause time
                            // (duration minus nonstop duration) is added.
                            if (!trainer.settings.continueWhenTrackPauses) {
                                Track track = trainer.route;
                                totalTime += (float) (track.duration - track.nonstopDuration);
                            }
                            // The trainer's elapsed time is subtracted; clamped at zero, and left
                            // at zero once the trainer has won.
                            remainingTime = Math.max(0.0f, totalTime - trainer.elapsedTime);
                        }
                        // The long cast drops fractions of a second, e.g. 2599.7 becomes 2599.
                        timeRemaining = (long) remainingTime;
                        distanceGap = navigator.getRemainingDistance() - distanceRemaining;
                        // The gap time uses the speed of the side shown as completed: the
                        // navigator's here and the trainer's in the other branch.
                        speed = navigator.currentSpeed;
                    } else {
                        distanceCompleted = trainer.totalDistance;
                        timeCompleted = (long) trainer.runningTime;
                        distanceRemaining = navigator.getRemainingDistance();
                        timeRemaining = (long) navigator.getRemainingTime();
                        distanceGap = trainer.remainingDistance() - distanceRemaining;
                        speed = trainer.currentSpeed();
                    }
                    // The gap time is the distance gap divided by that speed, e.g. 500 / 5 = 100;
                    // a negative gap gives a negative time. With zero speed the float quotient is
                    // infinite or NaN, which the long cast turns into Long.MAX_VALUE,
                    // Long.MIN_VALUE or 0.
                    long timeGap = (long) (distanceGap / speed);
                    activity.topDistanceText.setText(Formats.formatDistance(distanceCompleted));
                    activity.topTimeText.setText(Formats.formatDurationLong(timeCompleted));
                    activity.gapDistanceText.setText(Formats.formatDistance(distanceGap));
                    activity.gapTimeText.setText(Formats.formatDurationLong(timeGap));
                    activity.bottomDistanceText.setText(Formats.formatDistance(distanceRemaining));
                    activity.bottomTimeText.setText(Formats.formatDurationLong(timeRemaining));
                    // When a segment marker exists, it is pointed at the trainer's current segment
                    // point and that track's grade layer is redrawn.
                    if (activity.segmentMarker != null) {
                        activity.segmentMarker.segment = trainer.segmentTracker.point;
                        activity.segmentMarker.segment.track.gradeLayer.update();
                    }
                } else {
                    activity.targetPanel.setVisibility(View.INVISIBLE);
                    // Cleanup runs only when a previously active trainer was passed in. Its
                    // observer is removed and the segment marker is taken off that trainer's grade
                    // layer before the activity's reference is cleared.
                    if (activeTrainer != null) {
                        activeTrainer.deleteObserver(activity.trainerObserver);
                        MarkerLayer<DraggableMarker> layer = activeTrainer.segmentTracker.point.track.gradeLayer;
                        layer.clearFocus();
                        layer.removeItem(activity.segmentMarker);
                        layer.update();
                        activity.segmentMarker = null;
                    }
                }
                return;
            case 1:
                MapDownloader downloader = (MapDownloader)this.target;
                DownloadableMap map = (DownloadableMap)this.payload;
                MapDownloader.addMap(downloader, map);
                return;
            case 2:
                TrackManager trackManager = (TrackManager)this.target;
                // The cast is unchecked, so it does not verify that the list holds Track elements.
                List<Track> tracks = (List<Track>)this.payload;
                TrackManager.addAllTracks(trackManager, tracks);
                return;
            default:
                SettingsDialog dialog = (SettingsDialog)this.target;
                String pincode = (String)this.payload;
                // The pincode is stored and the follow-up posted only when configureUser accepts
                // the nickname and pincode; on failure nothing is saved.
                if (dialog.service.configureUser(TrackMePrefs.getNickname(), pincode)) {
                    SharedPreferences.Editor edit =
                        PreferenceManager.getDefaultSharedPreferences(App.appContext).edit();
                    // commit writes synchronously, so the pincode is stored before the UI-thread
                    // task is posted.
                    edit.putString("trackme_pincode", pincode);
                    edit.commit();
                    // Posted to the dialog's activity so the task runs on the UI thread whichever
                    // thread runs this one.
                    dialog.activity.runOnUiThread(new LayerActionTask(dialog, pincode));
                }
                return;
        }
    }
}
