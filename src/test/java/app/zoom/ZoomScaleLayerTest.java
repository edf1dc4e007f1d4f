/*
 * Each test creates a ZoomScaleLayer over a tile source whose URL template points at a LocalServer
 * and whose cache is a FileCacheSource in the activity's cache directory, moves it to the map
 * centre at zoom 2, and waits until none of its tiles is still loading. The server's hit counter
 * and the cache files then show whether each tile came from the network or from disk, and a
 * removed body shows how a failed tile ends.
 */
package app.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.MapPosition;
import app.map.render.Tile;
import app.map.render.TileSet;
import app.maplayers.AndroidMapEngine;
import app.maplayers.LocalServer;
import app.maplayers.MapEngine;
import cache.FileCacheSource;
import mapcore.MapTile;
import tilesource.TileSourceWrapper;

/**
 * The raster tile layer loads the tiles around the map position from a local tile server and
 * keeps them in its disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomScaleLayerTest {
    /**
     * Every served tile is these same image bytes.
     */
    static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);

    LocalServer server;
    AndroidMapEngine map;
    TileSourceWrapper source;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new AndroidMapEngine(new View(activity));
        source = new TileSourceWrapper(server.url(), "/tiles/{Z}/{X}/{Y}.png", 0, 18);
        source.cache = new FileCacheSource(activity, activity.getCacheDir().getAbsolutePath(), "osm_0");
        // Tiles x and y 1 and 2 at zoom 2 are the four the centre position asks for, so each
        // request has a body.
        for (int x = 1; x <= 2; x++)
            for (int y = 1; y <= 2; y++)
                server.bodies.put("/tiles/2/" + x + "/" + y + ".png", PNG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Moves a new layer on the source to the map's centre at zoom 2; waits for its tiles. */
    Tile[] loadCentre() throws InterruptedException {
        ZoomScaleLayer layer = new ZoomScaleLayer(map, source);
        MapPosition pos = new MapPosition();
        // x and y of 0.5 place the view at the centre, and scale 4 selects the zoom-2 tiles served
        // above.
        pos.x = 0.5;
        pos.y = 0.5;
        pos.scale = 4;
        layer.onUpdate(MapEngine.POSITION_EVENT, pos);
        TileSet tiles = layer.viewport.tileSet;
        // Waits at most 250 times 20 ms, about 5 s, while any tile of the set is still LOADING.
        for (int i = 0; i < 250 && loading(tiles); i++)
            Thread.sleep(20);
        // The first size entries are copied before onDispose so their states can still be checked
        // afterwards.
        Tile[] loaded = java.util.Arrays.copyOf(tiles.tiles, tiles.size);
        layer.onDispose();
        return loaded;
    }

    static boolean loading(TileSet tiles) {
        for (int i = 0; i < tiles.size; i++)
            if (tiles.tiles[i].isState(Tile.LOADING))
                return true;
        return false;
    }

    static int ready(Tile[] tiles) {
        int n = 0;
        for (Tile tile : tiles)
            if (tile.isState(Tile.READY))
                n++;
        return n;
    }

    @Test
    public void tilesAreFetchedFromTheServerOnceAndThenReadFromTheCache() throws Exception {
        Tile[] tiles = loadCentre();
        assertEquals(4, tiles.length);
        assertEquals(4, ready(tiles));
        // Four tiles cost exactly four requests.
        assertEquals(4, server.hits.get());
        // The downloaded tile was written to the disk cache.
        assertTrue(source.cache.tileFile(new MapTile(1, 2, 2)).isFile());

        // A second, new layer finds all four tiles in the cache, so the server count stays at 4.
        assertEquals(4, ready(loadCentre()));
        assertEquals(4, server.hits.get());
    }

    @Test
    public void aTileTheServerLacksIsNotReadyAndNotCached() throws Exception {
        // With one body removed that tile's request fails: three of four end READY and the missing
        // one gets no cache file.
        server.bodies.remove("/tiles/2/1/1.png");
        assertEquals(3, ready(loadCentre()));
        assertTrue(!source.cache.tileFile(new MapTile(1, 1, 2)).exists());
    }
}
