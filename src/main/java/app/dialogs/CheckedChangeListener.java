/*
 * The constructor fixes which branch onCheckedChanged takes. With a MapActivity, the switch state
 * becomes the radar flag of its LocationHandler, followed by a layer refresh. With a
 * BigCompassDialog, it becomes the paused state of both the navigator and the trainer held by the
 * dialog's navigation state, and each is skipped when null.
 */
package app.dialogs;

import android.widget.CompoundButton;

import app.location.LocationHandler;
import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.navigation.Trainer;
import app.overlay.BigCompassDialog;

import org.oscim.app.MapActivity;

/**
 * Toggles the radar display of the map or pauses the running navigation.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the radar branch; every other value, including 1, reaches the default branch and
     * casts target to BigCompassDialog.
     */
    public final int kind;
    public final Object target;

    public CheckedChangeListener(MapActivity activity) { kind = 0; target = activity; }

    public CheckedChangeListener(BigCompassDialog dialog) { kind = 1; target = dialog; }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        switch (this.kind) {
            case 0: {
                LocationHandler handler = ((MapActivity) target).locationHandler;
                if (checked) {
                    handler.showRadar = true;
                } else {
                    handler.showRadar = false;
                }
                // Runs after the flag is written so the refreshed layers use the new value.
                handler.updateLayers(true);
                return;
            }
            default: {
                BigCompassDialog dialog = ((BigCompassDialog) target);
                NavigationController navigationController = dialog.navigationState;
                // Without a navigation state the change is ignored.
                if (navigationController == null) {}
                else {
                    Navigator navigator = navigationController.navigator;
                    if (navigator != null) {
                        navigator.setPaused(checked);
                    }
                    Trainer trainer = navigationController.trainer;
                    if (trainer != null) {
                        trainer.setPausedManually(checked);
                    }
                }
                return;
            }
        }
    }
}
