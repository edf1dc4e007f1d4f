/*
 * Switches the map to the layer named in preferences and keeps the attribution text and map hint
 * in step with it. Mode 0 picks and shows the layer, then posts a mode 1 instance to the UI thread
 * to set the attribution. Any other mode only sets the attribution from the current source.
 */
package app.dialogs;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import app.maplayers.MapLayerManager;
import app.maplayers.MapSource;

import trackthisout_tracky.com.R;

/**
 * Task to switch the map layer and to show its attribution.
 */
public final class MapLayerUpdater implements Runnable {

    public final int mode;
    public final MapActivity activity;

    public MapLayerUpdater(MapActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MapSource mapSource;
        switch (this.mode) {
            case 0:
                MapActivity activity1 = activity;

                Objects.requireNonNull(activity1);
                MapLayerManager mapLayers = App.prefs;
                MapSource defaultSource = mapLayers.defaultSource;
                Context appContext = App.appContext;
                // Without a stored mapName, the default source's own name is used, so the loop
                // below either finds that source or leaves the default in place.
                String mapName = PreferenceManager.getDefaultSharedPreferences(appContext).getString("mapName", defaultSource.name);

                Log.d("MapLayers", String.format("default mapName: %s, selected mapName: %s",
                    defaultSource.name, mapName));

                List<MapSource> sources = mapLayers.allSources;
                int i = 0;
                for (int size = sources.size(); i < size; i++) {
                    MapSource source = sources.get(i);
                    if (TextUtils.equals(source.name, mapName)) {
                        Log.d("MapLayers", "mapName " + mapName + " found");
                        defaultSource = source;
                        // Setting i to size - 1 ends the loop after the increment, so the first
                        // source whose name matches wins. With no match, the default source is
                        // shown.
                        i = size - 1;
                    }
                }
                mapLayers.showSource(defaultSource);
                // The attribution is set by a separate mode 1 run posted to the UI thread, after
                // showSource has changed the current source.
                activity1.runOnUiThread(new MapLayerUpdater (activity1, 1));

                MapSource currentSource = App.prefs.currentSource;
                // The hint is visible when there is no current source or its file is not ready,
                // and gone once the file is ready.
                activity1.mapHint.setVisibility((currentSource == null || !currentSource.fileReady
                    ? 0 : 1) != 0 ? TextView.GONE : TextView.VISIBLE);
                break;

            default:
                MapActivity activity2 = activity;

                Objects.requireNonNull(activity2);
                mapSource = App.prefs.currentSource;
                TextView text = activity2.attributionText;
                // With no current source the text is cleared. Otherwise it reads the maps label,
                // then ©, then the provider.
                text.setText(mapSource == null ? null : String.format("%s © %s",
                    App.resources.getString(R.string.maps), mapSource.provider));
                break;
        }
    }
}
