package app.maplayers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.oscim.app.App;

import app.dialogs.UiUpdateRunnable;
import app.settings.SettingsDialog;
import app.settings.TrackMePrefs;

/**
 * Runnable doing one of two jobs chosen by the constructor: kind 0 sets a downloader's status and
 * notifies its observers; kind 1 passes a nickname and the stored pincode to a settings dialog's
 * service and, when accepted, saves the nickname and posts a dialog refresh.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final String text;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MapDownloader.setStatus((MapDownloader) target, text);
                break;
            default:
                SettingsDialog dialog = (SettingsDialog) target;
                String nick = text;
                // The nickname is stored only when the service accepts it; commit writes it before
                // the dialog refresh is posted.
                if(dialog.service.configureUser(nick, TrackMePrefs.getPincode())){
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.appContext);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString("trackme_nickname", nick);

                    editor.commit();
                    dialog.activity.runOnUiThread(new UiUpdateRunnable(dialog, nick));
                }


                break;
        }
    }

    public UiTask(final MapDownloader downloader, final String status) {
        super();
        this.kind = 0;
        this.target = downloader;
        this.text = status;
    }

    public UiTask(final SettingsDialog dialog, final String nickname) {
        super();

        this.kind = 1;
        this.target = dialog;
        this.text = nickname;
    }

}
