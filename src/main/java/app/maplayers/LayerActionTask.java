/*
 * Wraps one of three single-argument actions as a Runnable: removing a map source from a
 * MapLayerManager, adding an imported track to a TrackManager, or filling the settings dialog's
 * pincode field. taskType is set only by the constructor that is used and picks the branch in run,
 * which casts target and arg back to that constructor's parameter types.
 */
package app.maplayers;

import app.settings.SettingsDialog;
import app.settings.TrackMePrefs;
import app.track.Track;
import app.track.TrackManager;

public final class LayerActionTask implements Runnable
{
    public final Object arg;
    public final int taskType;
    public final Object target;

    // -------------------------------------------------------------------------------------------

    public LayerActionTask(MapLayerManager target, MapSource arg)
    {
        this.taskType = 0;  // removeSource
        this.target = target;
        this.arg = arg;
    }

    public LayerActionTask(TrackManager target, Track arg)
    {
        this.taskType = 1;  // addImportedTrack
        this.target = target;
        this.arg = arg;
    }

    public LayerActionTask(SettingsDialog target, String arg)
    {
        this.taskType = 2;  // setPin
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run()
    {
        // Values 0 and 1 have their own branches; 2, the only other value the constructors set,
        // falls to default.
        switch (this.taskType) {

            case 0: {

                MapLayerManager manager = (MapLayerManager) this.target;
                MapSource source = (MapSource) this.arg;

                MapLayerManager.removeSource(manager, source);
                break;
            }
            case 1: {

                TrackManager trackManager = (TrackManager) this.target;
                Track track = (Track) this.arg;

                TrackManager.addImportedTrack(trackManager, track);
                break;
            }
            default: {

                SettingsDialog settingsDialog = (SettingsDialog) this.target;
                String pin = (String) this.arg;

                settingsDialog.pincodeView.setText(pin);
                // The switch is turned on exactly when TrackMePrefs reports a non-default pincode,
                // whatever text was just placed in the field.
                settingsDialog.pincodeSwitch.setChecked(!TrackMePrefs.isDefaultPincode());
                break;
            }
        }
    }
}
