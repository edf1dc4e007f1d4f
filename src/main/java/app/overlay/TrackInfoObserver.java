/*
 * Observer that forwards notifications to a TrackInfoWindow: kind 0 calls updateUi directly on the
 * notifying thread, any other kind posts an ActionRunnable for the window to the map activity's UI
 * thread.
 */
package app.overlay;

import java.util.Observable;
import java.util.Observer;

import org.oscim.app.App;

import app.dialogs.ActionRunnable;

public final class TrackInfoObserver implements Observer {
    public final int kind;
    public final TrackInfoWindow target;

    @Override
    public final void update(Observable observable, Object obj) {
        switch(kind) {
            case 0: {
                target.updateUi();
                break;
            }
            default: {
                App.mapActivity.runOnUiThread(new ActionRunnable(target));
                break;
            }
        }
    }

    public TrackInfoObserver(TrackInfoWindow trackInfoWindow, int kind) {
        this.kind = kind;
        target = trackInfoWindow;
    }
}
