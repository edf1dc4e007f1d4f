package app.overlay;

import android.view.View;

import org.oscim.app.App;

public final class StopTrackingClickListener implements View.OnClickListener {
    /**
     * A single shared stateless instance; a click removes the map activity's search marker.
     */
    public static final StopTrackingClickListener INSTANCE = new StopTrackingClickListener();

    @Override
    public final void onClick(View view) {
        App.mapActivity.removeSearchMarker();
    }
}
