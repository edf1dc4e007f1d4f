/*
 * Receives a number entered by the user and writes it to the user attribute chosen by the kind
 * fixed at construction.
 */
package app.track;

/**
 * A simple setter for a few settings.
 */
public final class SettingValueSetter implements TracksDialog.ValueCallback {
    public final int kind;
    public final TracksDialog settings;

    public SettingValueSetter(final TracksDialog settings, final int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final void onValue(final double value) {
        // Kinds: 0 recording delay, 1 bike FTP, 2 run FTP.
        switch (kind) {
            case 0:
                settings.userAttribs.setRecordTrackDelay(value);
                return;
            case 1:
                settings.userAttribs.setFTPbike(value);
                return;
            case 2:
                settings.userAttribs.setFTPrun(value);
                return;
            default:
                // Any other kind stores the gender; the int cast truncates, so 1.9 becomes 1.
                settings.userAttribs.setGender((int) value);
        }
    }
}
