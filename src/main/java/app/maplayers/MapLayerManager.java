/*
 * Owns every map source and render theme the app can show, tracks which source is current, and
 * notifies its Observable observers after each change. The constructor creates the built-in online
 * sources, scans the map folders for offline .map files, starts a MapMetadataLoader thread that
 * later fills the three Bing sources, then builds the theme list and restores the saved theme.
 * Offline files become sources through loadMapFile, which posts each to the UI thread; addSource
 * and removeSource edit both source lists, and showSource swaps the visible source, saves its name
 * and notifies.
 */
package app.maplayers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.oscim.app.App;

import app.dialogs.UiUpdateRunnable;
import tilesource.TileSourceWrapper;
import tilesource.TileSources;
import app.map.storage.MapFolders;
import themes.ThemeType;
import stats.MapStatsTracker;
import app.text.MessageBuilder;
import trackthisout_tracky.com.R;

public class MapLayerManager extends Observable
{
    public MapEngine map;
    public Activity activity;

    /**
     * allSources holds every source including the built-ins; sortedSources receives only sources
     * passed to addSource and is re-sorted by name on each add.
     */
    public final List<MapSource> allSources;
    public final List<MapSource> sortedSources;

    /**
     * Null until the first successful showSource; showSource compares against it by identity.
     */
    public MapSource currentSource;
    public MapSource defaultSource;

    public final MapSource osmSource;
    public final MapSource hikeBikeSource;
    public final MapSource hikeBikeHillshadeSource;
    public final MapSource tonerSource;
    public final MapSource waterColorSource;
    public final MapSource googleSource;
    public final MapSource googleSatelliteSource;
    public final MapSource googleHybridSource;
    public final MapSource bingSource;
    public final MapSource bingSatelliteSource;
    public final MapSource bingHybridSource;

    public final List<SourceInfo> themes;
    public final SourceInfo defaultTheme;
    public final SourceInfo osmaRenderTheme;
    public final SourceInfo grayTheme;
    public final SourceInfo newtronTheme;
    public final SourceInfo tronRenderTheme;

    public SourceInfo selectedTheme;

    // -------------------------------------------------------------------------------------------

    public static final int SORT_ORDER = 0;

    // -------------------------------------------------------------------------------------------

    public MapLayerManager(Activity activity, MapEngine map)
    {
        this.activity = activity;
        this.map = map;

        this.currentSource = null;

        this.sortedSources = new ArrayList<>();
        this.allSources = new ArrayList<>();

        this.osmSource = new MapSource("OSM", "Open Street Map", R.drawable.map_osm, this.map);
        this.osmSource.addTileSource(new TileSourceWrapper(TileSources.osm));
        this.defaultSource = this.osmSource;
        this.allSources.add(this.osmSource);

        this.hikeBikeSource = new MapSource("HikeBike Maps", "HikeBike", R.drawable.map_hikemaps, this.map);
        this.hikeBikeSource.addTileSource(new TileSourceWrapper(TileSources.hikeBike));
        this.allSources.add(this.hikeBikeSource);

        // This source gets two tile sources, the HikeBike base and the hillshade layer, while the
        // other built-in sources get one.
        this.hikeBikeHillshadeSource = new MapSource("HikeBike Hillshades", "HikeBike", R.drawable.map_hikemaps, this.map);
        this.hikeBikeHillshadeSource.addTileSource(new TileSourceWrapper(TileSources.hikeBike));
        this.hikeBikeHillshadeSource.addTileSource(new TileSourceWrapper(TileSources.hikeBikeHillshade));
        this.allSources.add(this.hikeBikeHillshadeSource);

        this.tonerSource = new MapSource("Toner", "Stamen", R.drawable.map_toner, this.map);
        this.tonerSource.addTileSource(new TileSourceWrapper(TileSources.toner));
        this.allSources.add(this.tonerSource);

        this.waterColorSource = new MapSource("Water color", "Stamen", R.drawable.map_watercolor, this.map);
        this.waterColorSource.addTileSource(new TileSourceWrapper(TileSources.watercolor));
        this.allSources.add(this.waterColorSource);

        this.googleSource = new MapSource("Google Maps", "Google", R.drawable.map_googlemaps, this.map);
        this.googleSource.addTileSource(new TileSourceWrapper(TileSources.google));
        this.allSources.add(this.googleSource);

        this.googleSatelliteSource = new MapSource("Google Satellite", "Google", R.drawable.map_googlesatellite, this.map);
        this.googleSatelliteSource.addTileSource(new TileSourceWrapper(TileSources.googleSatellite));
        this.allSources.add(this.googleSatelliteSource);

        // The name differs from googleSatelliteSource's only by a trailing space, which keeps the
        // two names distinct when saved under "mapName" or ordered by MapSourceComparator.
        this.googleHybridSource = new MapSource("Google Satellite ", "Google", R.drawable.map_googlehybrid, this.map);
        this.googleHybridSource.addTileSource(new TileSourceWrapper(TileSources.googleHybrid));
        this.allSources.add(this.googleHybridSource);

        // The three Bing sources start with no tile source; MapMetadataLoader adds them from its
        // background thread once their metadata is fetched.
        this.bingSource = new MapSource("Bing Maps", "Microsoft", R.drawable.map_bingmaps, this.map);
        this.allSources.add(this.bingSource);

        this.bingSatelliteSource = new MapSource("Bing Satellite", "Microsoft", R.drawable.map_bingsatellite, this.map);
        this.allSources.add(this.bingSatelliteSource);

        this.bingHybridSource = new MapSource("Bing Satellite ", "Microsoft", R.drawable.map_binghybrid, this.map);
        this.allSources.add(this.bingHybridSource);

        //
        // add offline .map files found in the map folders
        //
        List<MapFolders.MapFolder> mapFolders = MapFolders.getFolders();

        for (MapFolders.MapFolder mapFolder : mapFolders) {

            File mapFolderPath = mapFolder.dir;
            Log.d("MapLayers", MessageBuilder.create("searching for .map files in: ")
                    .append(mapFolderPath.getAbsoluteFile()).toString());

            // File.list returns null when the path is not a readable directory, so such folders
            // are skipped.
            String fileNames[] = mapFolderPath.list();
            if (fileNames == null)
                continue;

            for (String fileName : fileNames) {

                // The suffix match is case-sensitive, so a file named "alps.MAP" is not loaded.
                if (fileName.endsWith(".map")) {
                    Log.d("MapLayers", "found: " + fileName);
                    this.loadMapFile(new File(mapFolderPath, fileName), -1);
                }
            }
        }

        // load bing maps definitions in a separate thread
        new MapMetadataLoader(this).start();

        //
        // theme list
        //
        this.themes = new ArrayList<>();

        this.defaultTheme = new SourceInfo("default", R.drawable.theme_default, ThemeType.DEFAULT);
        this.themes.add(this.defaultTheme);

        this.osmaRenderTheme = new SourceInfo("OsmaRender", R.drawable.theme_osmarender, ThemeType.OSMARENDER);
        this.themes.add(this.osmaRenderTheme);

        this.grayTheme = new SourceInfo("Gray", R.drawable.theme_osmagray, ThemeType.OSMAGRAY);
        this.themes.add(this.grayTheme);

        this.newtronTheme = new SourceInfo("Newtron", R.drawable.theme_newtron, ThemeType.NEWTRON);
        this.themes.add(this.newtronTheme);

        this.tronRenderTheme = new SourceInfo("TronRender", R.drawable.theme_tronrender, ThemeType.TRONRENDER);
        this.themes.add(this.tronRenderTheme);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext);

        // The theme falls back to defaultTheme when "mapTheme" is missing or names no listed
        // theme; names match exactly, so "Gray" matches but "gray" does not.
        this.selectedTheme = this.defaultTheme;

        String themeName = prefs.getString("mapTheme", "default");
        for (SourceInfo sourceInfo : this.themes) {
            if (TextUtils.equals(sourceInfo.name, themeName)) {
                selectedTheme = sourceInfo;
                break;
            }
        }

        new MapStatsTracker();
    }

    /**
     * setChanged must come before notifyObservers, since Observable skips notifying when no change
     * is flagged; each notifying method here keeps that order.
     */
    public static void addSource(MapLayerManager manager, MapSource source)
    {
        manager.sortedSources.add(source);
        manager.allSources.add(source);
        Collections.sort(manager.sortedSources, MapSourceComparator.INSTANCE);
        manager.setChanged();
        manager.notifyObservers();
    }

    public static void notifyChanged(MapLayerManager manager)
    {
        manager.setChanged();
        manager.notifyObservers();
    }

    /**
     * List.remove drops the first equal element and does nothing if the source is absent;
     * observers are notified either way.
     */
    public static void removeSource(MapLayerManager manager, MapSource source)
    {
        manager.sortedSources.remove(source);
        manager.allSources.remove(source);
        manager.setChanged();
        manager.notifyObservers();
    }

    /**
     * Builds an offline vector source from one .map file and posts a UiUpdateRunnable with it to
     * the UI thread. Any exception while creating the source or adding its vector tiles is logged
     * and that file is skipped, so one bad file does not stop the folder scan.
     */
    public void loadMapFile(File mapFile, long id)
    {
        String fileName = mapFile.getName();
        // Drops the last four characters, so "alps.map" becomes "alps".
        String mapName = fileName.substring(0, fileName.length() - 4); // remove .map

        try {
            MapSource mapSource = new MapSource(mapName, "Open Science Map", R.drawable.map_offline, this.map);
            mapSource.addVectorTileSource(mapFile, id);
            this.activity.runOnUiThread(new UiUpdateRunnable(this, mapSource));
        } catch (Exception e) {
            Log.e("MapLayers", "exception creating mapSource " + mapName);
        }
    }

    /**
     * Steps run in a fixed order: reject a source that is already current or not visible, hide the
     * old one, save the new name under "mapName", then show the new source with the selected theme
     * and notify. synchronized serializes concurrent calls around this swap of currentSource. An
     * early return leaves currentSource and the saved name unchanged.
     */
    public synchronized void showSource(MapSource newMapSource)
    {
        if (newMapSource == this.currentSource) {
            Log.d("MapLayers", String.format("mapSource %s already shown", newMapSource.name));
            return;
        }

        if (!newMapSource.isVisible()) {
            Log.w("MapLayers", String.format("mapSource %s is not yet valid", newMapSource.name));
            return;
        }

        MapSource oldMapSource = this.currentSource;

        if (oldMapSource != null) {
            Log.d("MapLayers", String.format("hiding mapSource %s", oldMapSource.name));
            oldMapSource.hide();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mapName", newMapSource.name);
        // commit writes the preference synchronously, before the new source is shown.
        editor.commit();

        Log.d("MapLayers", String.format("showing mapSource %s", newMapSource.name));
        this.currentSource = newMapSource;
        newMapSource.show(this.selectedTheme.theme);

        this.setChanged();
        this.notifyObservers();
    }
}
