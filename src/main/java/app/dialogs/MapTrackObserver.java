/*
 * Forwards java.util.Observer notifications to MapActivity according to a mode that the caller
 * fixes. Mode 0 passes the argument to updateTrainer as a Trainer. Any other mode reacts only to
 * RecordingActivity.startSignal or continueSignal, matched by reference. It shows the current
 * track, registers the activity's navigator and trainer observers, refreshes the navigator on the
 * UI thread and refreshes the trainer. Only the start signal also shows the track's start marker.
 */
package app.dialogs;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import org.oscim.app.MapActivity;
import org.oscim.app.RecordingActivity;

import app.navigation.Navigator;
import app.navigation.Trainer;
import app.track.Track;

public final class MapTrackObserver implements Observer {

    public final int mode;
    public final MapActivity activity;

    public MapTrackObserver(MapActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void update(Observable observable, Object o) {
        switch (mode) {
            case 0:
                this.activity.updateTrainer((Trainer) o);
                break;
            default:
                final MapActivity mapActivity = this.activity;
                final Object arg = o;

                if (RecordingActivity.startSignal == arg
                        || RecordingActivity.continueSignal == arg) {
                    Log.d("MapActivity", "targetNotifier: show track");
                    final Track track = mapActivity.getTrack();
                    // The second argument is true only for startSignal and false for
                    // continueSignal.
                    mapActivity.showTrack(track,
                            RecordingActivity.startSignal == arg);

                    Log.d("MapActivity", "targetNotifier: update navigator");
                    final Navigator navigator = mapActivity.getNavigator();
                    // Without a navigator neither the observer nor the UI update is set up.
                    if (null != navigator) {
                        navigator.addObserver(mapActivity.navigatorObserver);
                        mapActivity
                                .runOnUiThread(new UiUpdateRunnable(mapActivity, navigator));
                    }

                    final Trainer trainer = mapActivity.getTrainer();
                    if (null != trainer) {
                        Log.d("MapActivity", "targetNotifier: update trainer");
                        trainer.addObserver(mapActivity.trainerObserver);
                    }
                    // updateTrainer is called even when getTrainer returned null, so the trainer
                    // display is refreshed in both cases.
                    mapActivity.updateTrainer(trainer);

                    if (RecordingActivity.startSignal == arg) {
                        Log.d("MapActivity", "targetNotifier: show start of track");
                        track.showMarker(mapActivity, track.startMarker, false);
                    }
                }
                break;
        }
    }
}
