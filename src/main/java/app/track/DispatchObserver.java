/*
 * Observer with two behaviors, chosen by its constructor through `kind`. Kind 0 rebinds the stored
 * view through the adapter on each notification. Kind 1 posts a `FilterUpdateTask` to the
 * activity's UI thread. The observable and the notification argument are ignored.
 */
package app.track;

import android.view.View;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import org.oscim.app.MapActivity;

public final class DispatchObserver implements Observer {
    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public final void update(final Observable observable, final Object object) {
        switch (kind) {
            case 0:
            {
                final TrackAdapter trackAdapter= (TrackAdapter) target;
                final View view= (View) argument;
                trackAdapter.bindView(view);
                return;
            }
            default:
            {
                final TracksDialog tracksDialog = (TracksDialog) target;
                final MapActivity activity = (MapActivity) argument;
                // A null dialog throws here, when the notification arrives, instead of later on
                // the UI thread.
                Objects.requireNonNull(tracksDialog);
                // `Observable` calls `update` on whichever thread notifies, so the refresh is
                // posted to the UI thread.
                activity.runOnUiThread(new FilterUpdateTask(tracksDialog, activity));
                return;
            }
        }
    }

    public DispatchObserver(final TracksDialog tracksDialog, final MapActivity activity) {
        kind=1;
        this.target=tracksDialog;
        this.argument=activity;
    }

    public DispatchObserver(final TrackAdapter trackAdapter, final View view) {

        this.kind=0;
        this.target=trackAdapter;
        this.argument=view;
    }
}
