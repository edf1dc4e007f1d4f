/*
 * Handles dialog clicks for three cases chosen by kind. Kind 0 stops the target service and tears
 * down the navigator, trainer and configured track. Kind 1 hides the route bar and resets its
 * route. Any other kind passes the clicked position on to a selector.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.View;

import org.oscim.app.RecordingActivity;
import org.oscim.app.TargetService;
import app.markers.RouteController;
import app.details.PowerFragment;
import app.navigation.NavigationController;
import app.navigation.Navigator;
import app.navigation.Trainer;

/**
 * Click handler that stops the target service, stops the route or passes on a selection.
 */
public final class ServiceStopClickListener implements DialogInterface.OnClickListener {
    
    public final int kind;
    public final Object target;

    public ServiceStopClickListener(RecordingActivity activity) {
        this.kind = 0;
        this.target = activity;
    }
    
    public ServiceStopClickListener(RouteController.RouteBar routeBar) {
        this.kind = 1;
        this.target = routeBar;
    }
    
    public ServiceStopClickListener(PowerFragment viewModel) {
        this.kind = 2;
        this.target = viewModel;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                RecordingActivity recordingActivity = (RecordingActivity) this.target;

                // Unbinding comes before stopService, so no binding from this activity remains
                // when the service is asked to stop.
                recordingActivity.unbindService(recordingActivity.targetConnection);
                recordingActivity.stopService(TargetService.createIntent(recordingActivity));

                recordingActivity.targetService = null;
                NavigationController targetState = recordingActivity.targetState;
                Navigator navigator = targetState.navigator;
                // The navigator and the trainer are each detached from the shared state before
                // their stop is called. Either one is skipped when absent.
                if (navigator != null) {
                    targetState.navigator = null;
                    navigator.stop();
                }
                Trainer trainer = targetState.trainer;
                if (trainer != null) {
                    targetState.trainer = null;
                    trainer.stop();
                }
                targetState.config = null;
                // Once the state is emptied, the activity drops it, and listeners are told of the
                // stop last, after everything is torn down.
                recordingActivity.targetState = null;
                recordingActivity.targetNotifier.notifyStop();
                break;
            case 1:
                RouteController.RouteBar routeBar = (RouteController.RouteBar) this.target;
                
                // INVISIBLE hides the bar but keeps its layout space.
                routeBar.container.setVisibility(View.INVISIBLE);
                routeBar.routeController.reset();
                break;
            // In a list dialog, which is the position of the chosen item; for a button it is one
            // of the DialogInterface BUTTON constants.
            default:
                ((PowerFragment) this.target).viewModel.selector.select(which);
                break;
        }
    }
}
