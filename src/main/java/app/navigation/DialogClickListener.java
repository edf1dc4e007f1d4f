/*
 * Handles a click on a text-input dialog in one of two modes fixed by the constructor. Kind 0
 * parses the entered speed and stores it for a NavigationInfoPanel. Kind 1 passes the raw text to
 * a SettingsDialog.TextSubmitListener. target holds either object and is cast back according to
 * kind.
 */
package app.navigation;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

import app.map.storage.Formats;
import app.settings.SettingsDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener{
    public final Object target;
    public final int kind;
    public final EditText input;

    public DialogClickListener(NavigationInfoPanel settingsPanel, EditText input) {
        kind = 0;
        this.target =settingsPanel;
        this.input=input;
    }
    public DialogClickListener(EditText input, SettingsDialog.TextSubmitListener target) {
        kind = 1;
        this.input=input;
        this.target =target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(kind){
            case 0:
                NavigationInfoPanel panel=(NavigationInfoPanel) target;
                try {
                    // The entry is in km/h or mph depending on Formats.metric and is divided down
                    // to metres per second, so 36 km/h is stored as 10. Unparsable text throws
                    // NumberFormatException, which the catch logs, and the stored speed then stays
                    // unchanged.
                    float speed = Float.parseFloat(input.getText().toString())/(Formats.metric?3.6f:2.2369363f);
                    SharedPreferences.Editor pref = panel.preferences.edit();
                    pref.putFloat("train_speed", speed);
                    pref.commit();
                    // Redraws the panel's labels so they show the new speed.
                    panel.refresh();
                } catch (Exception e) {
                    Log.e("TargetDialog", "exception: " + e.getMessage());
                }
                break;
            case 1:
                SettingsDialog.TextSubmitListener listener = (SettingsDialog.TextSubmitListener) target;
                try {
                    listener.submit(input.getText().toString());
                } catch (Exception e) {
                    Log.e("TrackMeSettingsDialog", "exception: " + e.getMessage());
                }
                break;
        }
    }
}
