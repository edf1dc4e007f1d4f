/*
 * Reacts to observable changes for seven owners, chosen by the kind each constructor sets. Kind 0
 * rebuilds the target service's notification from the navigator and trainer status. The other
 * kinds forward the change to their owner: refreshing a list adapter, resizing the tracks dialog,
 * re-running the tracks filter with its stored query, updating track info, or refreshing settings
 * on the UI thread. Only kind 1 uses the observable and argument passed to update.
 */
package app.dialogs;

import java.util.Observable;
import java.util.Observer;

import org.oscim.app.App;
import org.oscim.app.TargetService;
import app.details.TrackInfoFragment;
import app.navigation.NavigationController;
import app.settings.SettingsDialog;
import app.settings.SettingsRefresher;
import app.track.Track;
import app.track.TrackAdapter;
import app.track.TracksDialog;
import app.track.TracksFilter;

import trackthisout_tracky.com.R;

/**
 * Multi-purpose observer. 
 */
public final class ServiceObserver implements Observer {

    /**
     * Set only by the constructors, from 0 to 6. Any value above 5 takes the settings branch,
     * which casts target to SettingsDialog.
     */
    public final int kind;
    public final Object target;

    public ServiceObserver(TargetService service) {
        this.kind = 0;
        this.target = service;
    }
    
    public ServiceObserver(NavigationController navigationController) {
        this.kind = 1;
        this.target = navigationController;
    }
    
    public ServiceObserver(TrackAdapter trackAdapter) {
        this.kind = 2;
        this.target = trackAdapter;
    }
    
    public ServiceObserver(TracksDialog tracksDialog) {
        this.kind = 3;
        this.target = tracksDialog;
    }
    
    public ServiceObserver(TracksFilter tracksFilter) {
        this.kind = 4;
        this.target = tracksFilter;
    }
    
    public ServiceObserver(TrackInfoFragment trackInfoFragment) {
        this.kind = 5;
        this.target = trackInfoFragment;
    }
    
    public ServiceObserver(SettingsDialog settingsDialog) {
        this.kind = 6;
        this.target = settingsDialog;
    }

    @Override
    public final void update(Observable observable, Object obj) {
        switch (this.kind) {
            case 0:
                final TargetService targetService = (TargetService) this.target;

                final NavigationController targetState = targetService.target;
                final Track config = targetState.config;
                // The notification title is the configured track's title, or null when no track is
                // configured.
                final String title = ((config == null) ? null : config.title);
                final StringBuilder sb = new StringBuilder();
                // Each part that is present adds its status: the navigator's, then a newline and
                // the trainer's. With neither present, the notification text is empty.
                if (targetState.navigator != null) {
                    sb.append(App.resources.getString(R.string.navigator));
                    sb.append(": ");
                    sb.append(targetState.navigator.getStatusText());
                }
                if (targetState.trainer != null) {
                    sb.append("\n");
                    sb.append(App.resources.getString(R.string.trainer));
                    sb.append(": ");
                    sb.append(targetState.trainer.statusText());
                }

                targetService.updateNotification(title, sb.toString());
                break;
            case 1:
                // This kind passes the observable and argument unchanged to the controller's
                // static handler.
                NavigationController.onTrainerUpdate((NavigationController) this.target, observable, obj);
                break;
            case 2:
                ((TrackAdapter) this.target).notifyDataSetChanged();
                break;
            case 3:
                ((TracksDialog) this.target).resizeDialog();
                break;
            case 4:
                TracksFilter tracksFilter = (TracksFilter) this.target;
                
                // The filter is re-run with its last query so the filtered list reflects the
                // change.
                tracksFilter.filter(tracksFilter.query);
                break;
            case 5:
                ((TrackInfoFragment) this.target).updateUi();
                break;
            // The refresh is posted to the settings activity's UI thread, because update runs on
            // whichever thread called notifyObservers.
            default:
                ((SettingsDialog) this.target).activity.runOnUiThread(
                    new SettingsRefresher((SettingsDialog) this.target, 1));
                break;
        }
    }
}
