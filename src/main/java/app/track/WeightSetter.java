/*
 * Receives an entered weight and stores it in the user's weight or one of the bike weights, chosen
 * by the kind fixed at construction.
 */
package app.track;

/**
 * A simple setter for a few options.
 */
public final class WeightSetter implements TracksDialog.ValueCallback {
    public final int kind;
    public final TracksDialog settings;

    public WeightSetter(final TracksDialog settings, final int kind) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final void onValue(final double value) {
        // Kinds: 0 user, 1 mountain bike, 2 race bike; any other value means the city bike, which
        // SettingsEditListener passes as 3.
        switch (kind) {
        case 0:
            settings.userAttribs.setUserWeight(value);
            return;
        case 1:
            settings.userAttribs.setMountainBikeWeight(value);
            return;
        case 2:
            settings.userAttribs.setRaceBikeWeight(value);
            return;
        default:
            settings.userAttribs.setCityBikeWeight(value);
            break;
        }
    }
}
