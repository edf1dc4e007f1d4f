package app.track;

import android.widget.CompoundButton;

/**
 * Switches downloading to the SD card or tracks list options on or off.
 */
public final class DownloadToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final TracksDialog settings;

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
        // Mode 0 sets downloading to the SD card. Every other mode sets the tracks list map and
        // photo option.
        switch(mode) {
         case 0:
            settings.userAttribs.setDownloadToSDCard(checked);
            return;
        default:
            settings.userAttribs.setTracksListMapAndPhoto(checked);
        }
    }

    /**
     * Create the state of the callback to toggle the one setting.
     *
     * @param settings denotes the owner of the settings
     * @param mode identifies the setting to be toggled
     */
    public DownloadToggleListener(final TracksDialog settings, final int mode) {
        this.mode = mode;
        this.settings = settings;
    }
}
