/*
 * Stateless click listener, shared through INSTANCE, that tells the app's map activity to remove
 * the search marker.
 */
package app.overlay;

import android.view.View;

import org.oscim.app.App;

public final class RemoveSearchMarkerClickListener implements View.OnClickListener {
    public static final RemoveSearchMarkerClickListener INSTANCE = new RemoveSearchMarkerClickListener();

    @Override
    public final void onClick(View view) {
        App.mapActivity.removeSearchMarker();
    }
}
