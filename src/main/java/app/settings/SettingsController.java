/*
 * Receives the entered pincode and starts a new thread that runs TaskRunnable2 with it, so the
 * caller's thread does not wait on that work.
 */
package app.settings;

import app.dialogs.TaskRunnable2;

import java.util.Objects;

public final class SettingsController implements SettingsDialog.TextSubmitListener, SettingsDialog.SettingsListener {
    public final SettingsDialog settingsDialog;

    @Override
    public void submit(String pincode) {
        SettingsDialog settings = this.settingsDialog;
        Objects.requireNonNull(settings);

        new Thread(new TaskRunnable2(settings, pincode)).start();
    }

    public SettingsController(SettingsDialog settings, int variant) {
        this.settingsDialog = settings;
    }
}
