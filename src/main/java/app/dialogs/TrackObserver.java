/*
 * Rewrites the stop-recording dialog's message from its track each time the observed object
 * notifies. Which observable fired, and its argument, are ignored.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import java.util.Observable;
import java.util.Observer;

import app.track.Track;

/**
 * Observer to update the Stop Recording dialog.
 */
public final class TrackObserver implements Observer {

    public final AlertDialog dialog;
    public final Track track;

    public TrackObserver(AlertDialog dialog, Track track) {
    	this.dialog = dialog;
    	this.track = track;
    }

    @Override
    public final void update(Observable observable, Object arg) {
        CreateTrackDialog.setStopRecordingMessage(dialog, track);
    }
}
