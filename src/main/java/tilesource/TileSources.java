package tilesource;

import android.preference.PreferenceManager;

import org.oscim.app.App;

/**
 * The online raster tile servers: base URL, tile path and zoom range. Each base URL is a setting
 * (key "tileUrl." + name) whose default is the server below.
 */
public enum TileSources {
    osm("https://tile.openstreetmap.org", "/{Z}/{X}/{Y}.png", 0, 18),
    hikeBike("https://tiles.wmflabs.org/hikebike", "/{Z}/{X}/{Y}.png", 0, 17),
    hikeBikeHillshade("https://tiles.wmflabs.org/hillshading", "/{Z}/{X}/{Y}.png", 0, 16),
    toner("https://stamen-tiles.a.ssl.fastly.net/toner", "/{Z}/{X}/{Y}.png", 0, 18),
    watercolor("https://stamen-tiles.a.ssl.fastly.net/watercolor", "/{Z}/{X}/{Y}.jpg", 0, 16),
    google("https://mt1.google.com/vt", "/lyrs=m&x={X}&y={Y}&z={Z}", 0, 20),
    googleSatellite("https://mt1.google.com/vt", "/lyrs=s&x={X}&y={Y}&z={Z}", 0, 20),
    googleHybrid("https://mt1.google.com/vt", "/lyrs=y&x={X}&y={Y}&z={Z}", 0, 20);

    public static final String URL_KEY_PREFIX = "tileUrl.";

    public final String url;
    public final String tilePath;
    public final int zoomMin;
    public final int zoomMax;

    TileSources(String url, String tilePath, int zoomMin, int zoomMax) {
        this.url = url;
        this.tilePath = tilePath;
        this.zoomMin = zoomMin;
        this.zoomMax = zoomMax;
    }

    /** The base URL setting of this server, or its default. */
    public String baseUrl() {
        if (App.appContext == null)
            return url;
        return PreferenceManager.getDefaultSharedPreferences(App.appContext).getString(URL_KEY_PREFIX + name(), url);
    }
}
