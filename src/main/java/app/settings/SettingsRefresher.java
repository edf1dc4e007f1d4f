/*
 * Runnable that either logs in (section 0) or copies the current status and stored settings into
 * the settings views (any other section).
 */
package app.settings;

import android.view.View;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

import app.map.storage.Formats;

public final class SettingsRefresher implements Runnable {
    public final int section;
    public final SettingsDialog settings;

    @Override
    public final void run() {
        // Section 0 blocks on an HTTP request, so it belongs on a worker thread; the other branch
        // sets views, which Android allows only on the UI thread.
        switch (this.section) {
            case 0:
                this.settings.service.loginUser();
                break;
            default:
                settings.statusView.setText(settings.status.message);

                // Error messages show in the error colour, all others in the strong text colour.
                settings.statusView.setTextColor(App.appContext.getColor(settings.status.error ?
                        R.color.colorError :
                        R.color.text_strong));

                settings.sessionRow.setVisibility(OnlineService.session == null ? View.GONE : View.VISIBLE);

                settings.nicknameView.setText(TrackMePrefs.getNickname());

                settings.intervalView.setText(Formats.formatDurationShort(TrackMePrefs.getUploadInterval()));

                // The switch is on whenever a pincode other than "0000" is stored.
                settings.pincodeSwitch.setChecked(!TrackMePrefs.isDefaultPincode());

                settings.pincodeView.setText(TrackMePrefs.getPincode());

        }
    }

    public SettingsRefresher(SettingsDialog settings, int section) {
        this.section = section;
        this.settings = settings;
    }
}
