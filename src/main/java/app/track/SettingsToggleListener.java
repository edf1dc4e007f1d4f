package app.track;

import android.widget.CompoundButton;

import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.navigation.Trainer;
import org.oscim.app.MapActivity;

/**
 * Switches settings on or off. There are a few, so the active choice is stored in a field.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Modes 0 to 3 expect a TracksDialog target. Any other mode treats target as a MapActivity.
     */
    public final int mode;
    public final Object target;

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
        switch (mode) {
            case 0:
                ((TracksDialog) target).userAttribs.setGoogleOrOpenRouteService(checked);
                return;
            case 1:
                ((TracksDialog) target).userAttribs.setTracksListSummary(checked);
                return;
            case 2:
                ((TracksDialog) target).userAttribs.setTracksListActionButtons(checked);
                return;
            case 3:
                ((TracksDialog) target).userAttribs.setIsMetric(!(checked));
                return;
            default:
                // Pauses or resumes both navigator and trainer. Either may be absent, and a
                // missing controller does nothing.
                final NavigationController navigationController = ((MapActivity) target).targetState;
                if (navigationController != null) {
                    final Navigator navigator = navigationController.navigator;
                    if (navigator != null) {
                        navigator.setPaused(checked);
                    }
                    final Trainer trainer = navigationController.trainer;
                    if (trainer != null) {
                        trainer.setPausedManually(checked);
                    }
                }
                return;
        }
    }

    /**
     * The listener is active on the map to pause the navigation.
     * @param target the map to pause
     */
    public SettingsToggleListener(final MapActivity target) {
        // 4 selects the default branch, the only one that casts target to MapActivity.
        this.mode = 4;
        this.target = target;
    }

    /**
     * The listener is active in the quick settings to toggle any of the settings.
     *
     * @param target the settings dialog to toggle the setting
     * @param mode the setting to be toggled
     */
    public SettingsToggleListener(final TracksDialog target, final int mode) {
        this.mode = mode;
        this.target = target;
    }
}
