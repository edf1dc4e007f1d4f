/*
 * Forwards java.util.Observer notifications to MapActivity according to a mode that the caller
 * fixes. Mode 0 passes the argument to updateNavigator as a Navigator. Mode 1 waits for
 * TrackManager.LOADED_STATE, and any other mode waits for Track.updateToken; both signals are
 * matched by reference, so other arguments are ignored.
 */
package app.dialogs;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

import org.oscim.app.MapActivity;

import app.navigation.Navigator;
import app.track.Track;
import app.track.TrackManager;

public final class MapEventObserver implements Observer {

    public final int mode;
    public final MapActivity activity;

    public MapEventObserver(MapActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void update(Observable observable, Object o) {
        switch (mode) {
            case 0:
                this.activity.updateNavigator((Navigator) o);
                break;
            case 1:
                final MapActivity mapActivity = this.activity;
                final Object arg = o;

                if (TrackManager.LOADED_STATE == arg) {
                    Log.d("MapActivity", "tracks loaded");
                    final Track track = mapActivity.track;
                    if (null != track && !track.isShownOnMap()) {
                        Log.d("MapActivity", "show recording track");
                        mapActivity.showTrack(track, false);
                    }
                    // A pending file is imported only after the tracks are loaded, and is cleared
                    // so it is imported once.
                    if (mapActivity.openedFile != null) {
                        mapActivity.importFile(mapActivity.openedFile);
                        mapActivity.openedFile = null;
                    }
                }
                break;
            default:
                final MapActivity activity = this.activity;
                final Object token = o;

                if (Track.updateToken == token) {
                    Log.d("MapActivity", "track recording stopped");
                    // The observable is cast to Track, so in this mode the observer must be
                    // registered on a Track.
                    final Track track = (Track) observable;
                    activity.onRecordingStopped();

                    // Hiding and then showing the track redraws it on the map before the activity
                    // is told that recording finished.
                    track.hideOnMap();
                    track.showOnMap(activity, false);
                    activity.onTrackRecorded(track);
                }
                break;
        }
    }
}
