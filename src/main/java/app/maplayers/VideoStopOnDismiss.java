/*
 * Cleans up when the map layer dialog closes. It detaches the dialog's observer from App.prefs,
 * stops the dialog's video unless it is already stopped or ended, and then tells the activity the
 * dialog was dismissed.
 */
package app.maplayers;

import android.content.DialogInterface;
import android.util.Log;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.utils.TextureVideoView;

public final class VideoStopOnDismiss implements DialogInterface.OnDismissListener {
    public final MapLayerDialog owner;
    public final MapActivity activity;

    public VideoStopOnDismiss(MapLayerDialog owner, MapActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }


    public final void onDismiss(DialogInterface dialog) {
        // Removed first, so later prefs notifications no longer reach the closing dialog.
        App.prefs.deleteObserver(owner.observer);

        TextureVideoView videoView = owner.videoView;
        // States 3 and 5 are only logged. Any other state is set to 3.
        if (videoView.currentState == 3) {
            Log.d(TextureVideoView.TAG, "stop() was called but video already stopped.");
        } else if (videoView.currentState == 5) {
            Log.d(TextureVideoView.TAG, "stop() was called but video already ended.");
        } else {
            videoView.currentState = 3;
            // Pause and rewind happen only while the player is playing; otherwise only the state
            // field changes.
            if (videoView.mediaPlayer.isPlaying()) {
                videoView.mediaPlayer.pause();
                videoView.mediaPlayer.seekTo(0);
            }
        }
        activity.onLayerDialogDismissed();
    }
}
