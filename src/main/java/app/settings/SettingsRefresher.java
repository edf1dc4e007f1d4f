package app.settings;

import android.view.View;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

import app.map.storage.Formats;

/**
 * Section 0 calls loginUser, which makes a network request. Other sections copy status and
 * preferences into views, so they must run on the UI thread.
 */
public final class SettingsRefresher implements Runnable {
    public final int section;
    public final SettingsDialog settings;

    @Override
    public final void run() {
        switch (this.section) {
            case 0:
                this.settings.service.loginUser();
                break;
            default:
                SettingsDialog dialog = this.settings;
                dialog.statusView.setText(dialog.status.message);

                dialog = this.settings;
                // Error statuses are shown in the error color.
                dialog.statusView.setTextColor(App.appContext.getColor(dialog.status.error ?
                        R.color.colorError :
                        R.color.text_strong));

                dialog = this.settings;

                // The session row stays hidden until a login has succeeded.
                dialog.sessionRow.setVisibility(OnlineService.session == null ? View.GONE : View.VISIBLE);

                dialog = this.settings;
                dialog.nicknameView.setText(TrackMePrefs.getNickname());

                dialog = this.settings;
                dialog.intervalView.setText(Formats.formatDurationShort(TrackMePrefs.getUploadInterval()));

                dialog = this.settings;
                // The switch shows on whenever the pincode differs from "0000".
                dialog.pincodeSwitch.setChecked(!TrackMePrefs.isDefaultPincode());

                dialog = this.settings;
                dialog.pincodeView.setText(TrackMePrefs.getPincode());

        }
    }

    public SettingsRefresher(SettingsDialog settings, int section) {
        this.section = section;
        this.settings = settings;
    }
}
