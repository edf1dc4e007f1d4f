/*
 * Observer hook that, on any notification, tells the map list adapter its data changed and then
 * redraws the dialog's title, message and empty views. The observable and its argument are
 * ignored, and both refreshes run on whichever thread notifies.
 */
package app.maplayers;

import java.util.Observable;
import java.util.Observer;

/**
 * Refreshes the adapter and the dialog views when the model changes.
 */
public final class AdapterRefreshObserver implements Observer {
    public final DownloadDialogViews views;
    public final DownloadableMapAdapter mapAdapter;

    public AdapterRefreshObserver(DownloadDialogViews downloadDialogViews, DownloadableMapAdapter mapAdapter) {
        this.views = downloadDialogViews;
        this.mapAdapter = mapAdapter;
    }

    @Override
    public final void update(Observable observable, Object argument) {
        mapAdapter.notifyDataSetChanged();
        views.updateViews();
    }
}
