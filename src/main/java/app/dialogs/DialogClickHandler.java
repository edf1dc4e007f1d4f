/*
 * Handles dialog button clicks for three cases chosen by kind: stopping a recording, saving a
 * training speed factor typed as a percentage, and passing typed text to a settings listener. Each
 * constructor stores the two objects its case needs in target and dialog, and onClick casts them
 * back. The which argument is not used.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

import java.util.Objects;

import org.oscim.app.RecordingActivity;
import org.oscim.app.RecordingService;
import app.navigation.NavigationInfoPanel;
import app.settings.SettingsDialog;
import app.track.Track;

/**
 * Click handler for DialogInterface.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors: 0 stops recording, 1 saves the speed factor, and any other
     * value takes the text-submit branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Holds the Dialog, the speed-factor EditText or the TextSubmitListener, depending on kind.
     */
    public final Object dialog;

    public DialogClickHandler(RecordingActivity recordingActivity, Dialog dialog) {
        this.kind = 0;
        this.target = recordingActivity;
        this.dialog = dialog;
    }

    public DialogClickHandler(NavigationInfoPanel navigationInfoPanel, EditText speedFactorInput) {
        this.kind = 1;
        this.target = navigationInfoPanel;
        this.dialog = speedFactorInput;
    }

    public DialogClickHandler(EditText input, SettingsDialog.TextSubmitListener listener) {
        this.kind = 2;
        this.target = input;
        this.dialog = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Track recordingTrack;
        switch (this.kind) {
            case 0:
                final RecordingActivity recordingActivity = (RecordingActivity) this.target;
                final Dialog dialog = (Dialog) this.dialog;

                Objects.requireNonNull(recordingActivity);
                Log.d("RecordingActivity", "stopRecording");
                recordingTrack = recordingActivity.track;
                // The track is finished and cleared only if one exists. A stop with no track still
                // unbinds and stops the service.
                if (recordingTrack != null) {
                    recordingTrack.finishTrack(true);
                    recordingActivity.track = null;
                }
                // The binding is dropped before stopService, so this activity holds no connection
                // when the service is asked to stop. recordingService is cleared afterwards.
                recordingActivity.unbindService(recordingActivity.recordingConnection);
                recordingActivity.stopService(RecordingService.createIntent(recordingActivity));
                recordingActivity.recordingService = null;
                // A null dialog is allowed; the dialog is only dismissed when one was given.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 1:
                final NavigationInfoPanel navigationInfoPanel = (NavigationInfoPanel) this.target;
                final EditText editText = (EditText) this.dialog;

                Objects.requireNonNull(navigationInfoPanel);
                try {
                    // The entry is a percentage turned into a factor: 150 becomes 1.5 and 50
                    // becomes 0.5.
                    final float speedUp =
                        Float.parseFloat(editText.getText().toString()) / 100.0f;
                    final SharedPreferences.Editor edit = navigationInfoPanel.preferences.edit();
                    edit.putFloat("train_speedUp", speedUp);
                    edit.commit();
                    navigationInfoPanel.refresh();
                } catch (Exception ex) {
                    Log.e("TargetDialog", "exception: " + ex.getMessage());
                }
                return;
            default:
                final EditText input = (EditText) this.target;
                final SettingsDialog.TextSubmitListener listener = (SettingsDialog.TextSubmitListener) this.dialog;

                try {
                    // Any exception from the listener is logged and swallowed, so it never leaves
                    // the click handler.
                    listener.submit(input.getText().toString());
                } catch (Exception ex) {
                    Log.e("TrackMeSettingsDialog", "exception: " + ex.getMessage());
                }
                return;
        }
    }
}
