/*
 * Checks the tile URLs built by the online tile sources and by Bing sources made from imagery
 * metadata, all answered by a local server that setUp starts and points the activity at. setUp
 * also stores one metadata XML body for each Bing imagery set under /bing/<set>. Each body's
 * ImageUrl template holds quadkey, culture and subdomain placeholders, and the Bing tests read
 * these bodies through BingMaps. The servers are stopped in tearDown.
 */
package app.maplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import mapcore.MapTile;
import tilesource.TileSourceWrapper;
import tilesource.TileSources;

/**
 * Tile URLs of the online sources, and Bing's quadkey URLs made from its imagery metadata, with
 * every server URL pointing at a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class TileUrlTest {
    LocalServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.point(activity);
        // The &amp; entities are XML escapes. Once the XML is parsed the template has plain &
        // separators, as the expected URLs show.
        for (String set : new String[]{"Road", "Aerial", "AerialWithLabels"})
            server.bodies.put("/bing/" + set, ("<Response><ImageryMetadata><ImageUrl>" + server.url()
                    + "/" + set + "/r{quadkey}.jpeg?g=1&amp;mkt={culture}&amp;s={subdomain}</ImageUrl>"
                    + "<ZoomMin>1</ZoomMin><ZoomMax>19</ZoomMax></ImageryMetadata></Response>")
                    .getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverTemplateIsFilledWithTheTileAddress() {
        TileSourceWrapper osm = new TileSourceWrapper(TileSources.osm);
        // MapTile(1, 3, 2) is taken here as x 1, y 3 and zoom 2, as the expected path
        // /osm/2/1/3.png shows.
        assertEquals(server.url() + "/osm/2/1/3.png", osm.getTileUrl(new MapTile(1, 3, 2)));
        TileSourceWrapper google = new TileSourceWrapper(TileSources.google);
        assertEquals(server.url() + "/google/lyrs=m&x=1&y=3&z=2", google.getTileUrl(new MapTile(1, 3, 2)));
    }

    @Test
    public void bingMetadataGivesQuadkeyUrls() throws Exception {
        TileSourceWrapper road = BingMaps.createBingTileSource(BingMaps.metadataUrl("Road"), "en-US", "");
        assertEquals(1, road.zoomMin);
        assertEquals(19, road.zoomMax);
        // Quadkey for x 3, y 5 at zoom 3: x is 011 and y is 101 in binary. Reading from the top
        // bit down, each digit is the x bit plus twice the y bit, giving 2, 1 and 3, so 213. en-US
        // fills {culture} and t0 fills {subdomain}.
        assertEquals(server.url() + "/Road/r213.jpeg?g=1&mkt=en-US&s=t0", road.getTileUrl(new MapTile(3, 5, 3)));
        // At zoom 0 the quadkey has no digits, which leaves r.jpeg.
        assertEquals(server.url() + "/Road/r.jpeg?g=1&mkt=en-US&s=t0", road.getTileUrl(new MapTile(0, 0, 0)));
    }

    @Test
    public void bingCardsBecomeUsableOnceTheirMetadataIsLoaded() throws Exception {
        // The Bing sources are static, so they are cleared here. This makes the manager load their
        // metadata again instead of reusing sources left by another test.
        BingMaps.roadSource = BingMaps.aerialSource = BingMaps.hybridSource = null;
        MapLayerManager manager = new MapLayerManager(activity, new AndroidMapEngine(new View(activity)));
        // Polls up to 150 times at 20 ms, about 3 s in all, because the metadata loads off the
        // test thread. The loop stops as soon as the hybrid card, the last one asserted, turns
        // visible.
        for (int i = 0; i < 150 && !manager.bingHybridSource.isVisible(); i++)
            Thread.sleep(20);
        assertTrue(manager.bingSource.isVisible());
        assertTrue(manager.bingSatelliteSource.isVisible());
        assertTrue(manager.bingHybridSource.isVisible());
    }
}
