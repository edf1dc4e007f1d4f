/*
 * Checks that the map layer manager turns an empty .map file in the first map folder into a
 * visible source, and that showing sources puts their layers into the engine. Each test builds a
 * Robolectric activity, points it at a fresh local server in setUp and stops that server in
 * tearDown. The engine's layers list is the shared state that the assertions read after the
 * showSource calls.
 */
package app.maplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.layers.MapLayer;
import app.map.storage.MapFolders;

/**
 * The map catalogue: offline .map files found in the map folders, and switching the shown map.
 * Every server URL points at a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayerManagerTest {
    LocalServer server;
    Activity activity;
    AndroidMapEngine map;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the activity at the local server before the engine and manager are built from it.
        server.point(activity);
        map = new AndroidMapEngine(new View(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapFileInMapFolderBecomesSourceThatCanBeShownAndIsRemembered() throws Exception {
        File folder = MapFolders.getFolders().get(0).dir;
        folder.mkdirs();
        // An empty file is enough, because only its name is used. The assertions expect the shown
        // name Alps and the remembered mapName Alps_2024-01-01, which is the file name without
        // .map.
        new FileOutputStream(new File(folder, "Alps_2024-01-01.map")).close();

        MapLayerManager manager = new MapLayerManager(activity, map);

        // Only one file was put in the folder, so exactly one offline source is expected.
        assertEquals(1, manager.sortedSources.size());
        MapSource alps = manager.sortedSources.get(0);
        assertEquals("Alps", alps.getName());
        assertTrue(alps.isVisible());

        manager.showSource(alps);
        assertSame(alps, manager.currentSource);
        // The check uses containsAll rather than equality, because the engine may hold other
        // layers besides this source's.
        assertTrue(map.layers.containsAll(alps.layers.layers));
        assertEquals("Alps_2024-01-01",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("mapName", null));
    }

    @Test
    public void switchingBackToAMapShownBeforeKeepsEachLayerOnce() {
        MapLayerManager manager = new MapLayerManager(activity, map);
        // The sequence is osm, then google, then osm again. The second showing of osm must not add
        // its layer a second time, and google's layer must be gone once osm replaces it.
        manager.showSource(manager.osmSource);
        manager.showSource(manager.googleSource);
        manager.showSource(manager.osmSource);

        MapLayer osm = manager.osmSource.layers.layers.get(0);
        MapLayer google = manager.googleSource.layers.layers.get(0);
        assertEquals(1, Collections.frequency(map.layers, osm));
        assertEquals(0, Collections.frequency(map.layers, google));
    }
}
