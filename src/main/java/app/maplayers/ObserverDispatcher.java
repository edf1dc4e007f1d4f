/*
 * Lets several unrelated classes observe through one Observer type. Each constructor stores the
 * target and a kind number, and update switches on that number to call the matching refresh. Kind
 * 0 posts a TaskRunnable for a MapLayerDialog to its activity's UI thread. The other kinds call
 * their target directly on the notifying thread.
 */
package app.maplayers;

import java.util.Observable;
import java.util.Observer;

import app.dialogs.TaskRunnable;
import app.details.PhotosFragment;
import app.details.PowerFragment;
import app.map.storage.TrackImages;
import app.navigation.NavigationController;
import app.overlay.TrackInfoWindow;

/**
 * delegates call to containing object
 */
public final class ObserverDispatcher implements Observer {

    public final int kind;
    public final Object target;

    @Override
    public final void update(Observable observable, Object arg) {
        // Kind 5 is handled by default, so any kind outside 0 to 4 is treated as TrackImages. Only
        // kind 2 passes the observable and argument on.
        switch (kind) {
            case 0:
                MapLayerDialog helper = (MapLayerDialog) target;
                // Only this case moves to the UI thread; the others run wherever notifyObservers
                // was called.
                helper.activity.runOnUiThread(new TaskRunnable(helper));
                return;
            case 1:
                ((TrackInfoWindow) target).updateUi();
                return;
            case 2:
                NavigationController.onNavigationUpdate((NavigationController) target, observable, arg);
                return;
            case 3:
                ((PhotosFragment) target).updatePhotos();
                return;
            case 4:
                ((PowerFragment) target).updateUi();
                return;
            default:
                ((TrackImages) target).updateImages();
                return;
        }
    }

    public ObserverDispatcher(TrackInfoWindow target) {
        this.kind = 1;
        this.target = target;
    }

    public ObserverDispatcher(NavigationController target) {
        this.kind = 2;
        this.target = target;
    }

    public ObserverDispatcher(PhotosFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public ObserverDispatcher(PowerFragment target) {
        this.kind = 4;
        this.target = target;
    }

    public ObserverDispatcher(TrackImages target) {
        this.kind = 5;
        this.target = target;
    }

    public ObserverDispatcher(MapLayerDialog helper) {
        this.kind = 0;
        this.target = helper;
    }
}
