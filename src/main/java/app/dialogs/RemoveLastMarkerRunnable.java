/*
 * Removes the last item from the shared marker overlay in App.listeners; it keeps no state, so the
 * single INSTANCE is reused.
 */
package app.dialogs;

import org.oscim.app.App;

import app.overlay.DraggableMarker;
import app.overlay.DraggableMarkerOverlay;

public final class RemoveLastMarkerRunnable implements Runnable {

    public static final RemoveLastMarkerRunnable INSTANCE = new RemoveLastMarkerRunnable();

    @Override
    public final void run() {
        final DraggableMarkerOverlay<DraggableMarker> markerList =
                App.listeners;
        // The last index is size() - 1, which is -1 for an empty overlay.
        markerList.removeItem(markerList.size() - 1);
    }
}
