/*
 * Stateless click listener, shared through INSTANCE, that opens the stop-recording dialog for the
 * app's map activity with null as second argument.
 */
package app.overlay;

import android.view.View;

import app.dialogs.CreateTrackDialog;

import org.oscim.app.App;

public final class StopRecordingClickListener implements View.OnClickListener {
    public static final StopRecordingClickListener INSTANCE = new StopRecordingClickListener();

    @Override
    public final void onClick(View view) {
        CreateTrackDialog.showStopRecordingDialog(App.mapActivity, null);
    }
}
