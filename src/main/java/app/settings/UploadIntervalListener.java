/*
 * On OK, parses the typed upload interval in seconds, saves it under the key TrackMePrefs reads,
 * and shows it on the settings row.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.util.Objects;

import org.oscim.app.App;

import app.dialogs.ErrorLog;
import app.map.storage.Formats;
import app.text.MessageBuilder;

public final class UploadIntervalListener implements DialogInterface.OnClickListener {
    public final EditText intervalInput;
    public final SettingsDialog.SettingsListener callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Empty or non-numeric text makes parseInt throw; the catch below logs it, and nothing
            // is saved.
            int interval = Integer.parseInt((intervalInput.getText().toString()));

            // The callback must be a SettingsController; any other type throws here and is logged
            // the same way.
            SettingsDialog settings = ((SettingsController) callback).settingsDialog;
            Objects.requireNonNull(settings);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.appContext);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Stored as typed: entering 30 makes OnlineService upload every 30000 ms.
            editor.putInt("trackme_upload_interval", interval);
            editor.commit();

            settings.intervalView.setText(Formats.formatDurationShort(interval));

        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.start("exception: "), "TrackMeSettingsDialog");
        }
    }

    public UploadIntervalListener(EditText intervalInput, SettingsDialog.SettingsListener listener) {
        this.intervalInput = intervalInput;
        this.callback = listener;
    }
}
