/*
 * Runs MapDownloader against a mirror directory listing served by LocalServer, with downloads
 * going to the shadow DownloadManager. setUp serves the listing under the mirror path, points the
 * app at the server and creates the first map folder. loadListing starts the background load and
 * waits for it, then drains the main looper before the asserts. The tests check parsing, the
 * request queued for a map, the end of a download, a map already present, a listing replaced while
 * it loads, and a mirror that cannot be reached.
 */
package app.maplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.map.storage.MapFolders;

/**
 * The download-maps browser on a mirror listing served locally: entries parsed from the page, a
 * map queued into the map folder, its download followed, and a map already there.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDownloaderTest {
    /**
     * A directory index with a sortable header row, a parent-directory row, one folder and one map
     * file. Only the folder and the file should become entries.
     */
    static final String LISTING = "<html><body><table>"
            + "<tr><th><a href=\"?C=N;O=D\">Name</a></th><th>Last modified</th><th>Size</th></tr>"
            + "<tr><td><img alt=\"[PARENTDIR]\"></td><td><a href=\"/maps/\">Parent Directory</a></td><td>&nbsp;</td><td> - </td></tr>"
            + "<tr><td><img alt=\"[DIR]\"></td><td><a href=\"europe/\">europe/</a></td><td>2024-05-01 10:11 </td><td> - </td></tr>"
            + "<tr><td><img alt=\"[ ]\"></td><td><a href=\"alps-west.map\">alps-west.map</a></td><td>2024-05-01 10:11 </td><td>120M</td></tr>"
            + "</table></body></html>";

    LocalServer server;
    Activity activity;
    File folder;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.bodies.put("/maps/v5/", LISTING.getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.point(activity);
        // The first configured map folder; downloaded or existing maps are expected here.
        folder = MapFolders.getFolders().get(0).dir;
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MapDownloader loadListing() throws InterruptedException {
        // A fresh MapLayerManager in App.prefs, so each test starts with its own list of map
        // sources.
        App.prefs = new MapLayerManager(activity, new AndroidMapEngine(new View(activity)));
        MapDownloader downloader = new MapDownloader(activity);
        downloader.loadMapList(downloader.currentMap);
        // The listing loads on loadThread. Waiting up to 5 s and then idling the main looper lets
        // work handed to the main thread run before the asserts.
        downloader.loadThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return downloader;
    }

    /**
     * Calls the list's click listener directly with no views; the position doubles as the row id.
     */
    void click(MapDownloader downloader, Dialog dialog, int position) {
        DownloadDialogViews views = new DownloadDialogViews();
        views.downloader = downloader;
        new DownloadItemClickListener(views, dialog).onItemClick(null, null, position, position);
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void listedMapIsQueuedIntoTheMapFolderAndFollowedToTheEnd() throws Exception {
        MapDownloader downloader = loadListing();
        // A null status means the listing loaded without an error message.
        assertNull(downloader.status);
        assertEquals(2, downloader.maps.size());
        DownloadableMap europe = downloader.maps.get(0);
        assertEquals("Europe", europe.name);
        assertFalse(europe.isMapFile());
        DownloadableMap alps = downloader.maps.get(1);
        assertEquals("Alps West", alps.name);
        // The entry's key is the modification date with the cell's trailing space trimmed.
        assertEquals("2024-05-01 10:11", alps.key);
        assertEquals("120M", alps.size);

        Dialog dialog = new Dialog(activity);
        dialog.show();
        click(downloader, dialog, 1);

        assertEquals(1, downloads().getRequestCount());
        MapSource source = App.prefs.sortedSources.get(0);
        // The local file name joins the map name and the key, with the colon of the time replaced
        // by a dot.
        assertEquals(new File(folder, "Alps West_2024-05-01 10.11.map"), source.file);
        assertTrue(source.isDownloading());
        assertFalse(dialog.isShowing());

        DownloadManager.Query query = new DownloadManager.Query();
        // The shadow manager holds the single queued request; its id is read from the query
        // cursor.
        android.database.Cursor c = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals(Uri.parse(server.url() + "/maps/v5/alps-west.map"), request.getUri());
        assertEquals(Uri.fromFile(source.file), request.getDestination());

        request.setTotalSize(100);
        request.setBytesSoFar(100);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The finished download is noticed off the test thread, so the test polls up to 150 * 20
        // ms = 3 s for it.
        for (int i = 0; i < 150 && source.isDownloading(); i++)
            Thread.sleep(20);
        assertFalse(source.isDownloading());
        assertTrue(source.isVisible());
    }

    @Test
    public void mapAlreadyInTheMapFolderCountsAsDownloadedAndIsNotQueuedAgain() throws Exception {
        // An empty file under the expected name is enough for the map to count as downloaded.
        new FileOutputStream(new File(folder, "Alps West_2024-05-01 10.11.map")).close();
        MapDownloader downloader = loadListing();
        DownloadableMap alps = downloader.maps.get(1);
        assertTrue(alps.isDownloaded());

        click(downloader, new Dialog(activity), 1);
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void anotherFolderOpenedWhileTheListingLoadsListsOnlyItsOwnEntries() throws Exception {
        // this listing's page comes at once, its connection closes half a second later
        final CountDownLatch sent = new CountDownLatch(1);
        // A response length of 0 makes the body chunked, so the page can be flushed while the
        // connection stays open.
        server.server.createContext("/slow/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(LISTING.getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            sent.countDown();
            SystemClock.sleep(500);
            exchange.close();
        });
        App.prefs = new MapLayerManager(activity, new AndroidMapEngine(new View(activity)));
        MapDownloader downloader = new MapDownloader(activity);
        DownloadableMap top = new DownloadableMap(null, null, null, server.url() + "/slow/", null);
        downloader.loadMapList(top);
        Thread first = downloader.loadThread;
        // Waits until the slow page has been sent, plus 100 ms, so the first load is still running
        // when the second folder is opened.
        sent.await(5, TimeUnit.SECONDS);
        Thread.sleep(100);
        downloader.loadMapList(new DownloadableMap("Europe", null, null, server.url() + "/maps/v5/", top));
        first.join(5000);
        downloader.loadThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // the way back up, then the opened folder's own two entries
        assertEquals(3, downloader.maps.size());
        // Links are resolved against the folder's URL, giving an absolute address.
        assertEquals(server.url() + "/maps/v5/alps-west.map", downloader.maps.get(2).href);
    }

    @Test
    public void unreachableMirrorShowsNoInternet() throws Exception {
        // Port 1 on the loopback address, where the connection is expected to fail.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(MapDownloader.MIRROR_URL_KEY, "http://127.0.0.1:1/").commit();
        MapDownloader downloader = loadListing();
        assertEquals(0, downloader.maps.size());
        // A failed load leaves no entries and sets the upper-cased no-internet text as the status.
        assertEquals(activity.getString(trackthisout_tracky.com.R.string.no_internet).toUpperCase(), downloader.status);
    }
}
