/*
 * Routes change notifications to a CreateTrackDialog. Mode 0 redraws the recording views directly
 * on the notifying thread. Any other mode posts an ActionRunnable with tag 0 to the dialog
 * activity's UI thread, which redraws the TrackMe status.
 */
package app.dialogs;

import java.util.Observable;
import java.util.Observer;

public final class UpdateObserver implements Observer {

    public final int mode;
    public final CreateTrackDialog owner;

    public UpdateObserver(CreateTrackDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void update(Observable observable, Object o) {
        switch (mode) {
            case 0:
                this.owner.updateViews();
                break;
            default:
                this.owner.activity.runOnUiThread(new ActionRunnable(this.owner));
                break;
        }
    }
}
