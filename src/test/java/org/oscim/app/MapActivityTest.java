/*
 * Drives MapActivity under Robolectric through its buttons, search results, long-press pins, taps
 * on tracks, the track details screen, two-finger routing with via points, GPS fixes and a
 * live-sharing recording. Some tests build the activity directly; others go through
 * AppLauncher.start and follow, so the boot screen, the purchase screen and the opening file take
 * the same path as on a phone. State is shared through static App fields such as mapActivity,
 * layers, listeners and dataStore. grant and clear bracket each test: server settings point at a
 * closed port and location permissions are granted, and afterwards the statics, the real-services
 * property and any started local servers are reset.
 */
package org.oscim.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.billingclient.api.b_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.MapPosition;
import app.geometry.GeoPoint;
import app.geometry.PointD;
import app.input.GestureEvent;
import app.input.GestureMotion;
import app.layers.MapLayer;
import app.markers.Route;
import app.markers.RouteController;
import app.overlay.DraggableMarker;
import app.overlay.LongPressGestureHandler;
import app.overlay.ReverseGeocodeTask;
import app.track.Track;
import app.track.TrackManager;
import app.track.TrackPoint;
import app.track.TracksDatabase;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        AppLauncher.localServers(app);
        // Only the location permissions are granted here; AppLauncher.start grants the rest for
        // tests that go through the boot screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void clear() {
        App.mapActivity = null;
        App.purchased = false;
        System.clearProperty("robolectric.bindRealServices");
        // stopServers returns at once when no test started the servers.
        AppLauncher.stopServers();
    }

    /**
     * intent may be null, as most tests pass it; the looper is idled for the work the activity
     * posted while starting.
     */
    private static MapActivity open(Intent intent) {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles after the click so a dialog shown from posted work is already up when checked.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itsButtonsOpenTheirDialogs() {
        MapActivity activity = open(null);
        // Starting the activity publishes it and its map view in the static App fields the rest of
        // the code reads.
        assertSame(activity, App.mapActivity);
        assertSame(activity.mapView, App.mapView);

        click(activity, R.id.recordButton);
        assertTrue(activity.createTrackDialog.isShowing());
        activity.createTrackDialog.dismiss();

        click(activity, R.id.tracksButton);
        assertTrue(activity.openDialog.isShowing());
        activity.openDialog.dismiss();

        click(activity, R.id.bigCompassButton);
        assertTrue(activity.bigCompassDialog.isShowing());
        activity.bigCompassDialog.dismiss();

        for (int id : new int[] {R.id.layersButton, R.id.downloadButton}) {
            // These two dialogs are not kept in fields, so the newest dialog must differ from the
            // one before the click.
            Dialog before = ShadowDialog.getLatestDialog();
            click(activity, id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != before && dialog.isShowing());
            dialog.dismiss();
        }

        click(activity, R.id.searchButton);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        // The place search is started for result with request code 40.
        assertEquals(40, search.requestCode);
        assertEquals(AutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
    }

    @Test
    public void aPlaceFoundBySearchGetsTheSearchPinAndTheMapCentre() {
        MapActivity activity = open(null);
        click(activity, R.id.searchButton);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();

        Place place = Place.builder().setName("Harbour").setLatLng(new LatLng(52.5, 13.4)).build();
        // Feeds the autocomplete screen's answer back as if the user had chosen the place.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));

        assertEquals("Harbour", activity.searchQuery);
        assertEquals(52.5, activity.searchMarker.point.getLatitude(), 1e-5);
        assertTrue(App.listeners.items.contains(activity.searchMarker));
        MapPosition centre = App.layers.getMapPosition();
        assertEquals(52.5, centre.getLatitude(), 1e-4);
        assertEquals(13.4, centre.getLongitude(), 1e-4);

        assertTrue(activity.markerBubble.visible);
        assertEquals("Harbour", activity.markerBubble.titleView.getText().toString());

        activity.removeSearchMarker();
        assertFalse(activity.markerBubble.visible);
        // The list empties once the search marker is removed, so it was the only item registered.
        assertEquals(0, App.listeners.size());
    }

    private File walk() throws Exception {
        // The two points are ten minutes and 0.01 degrees of latitude and longitude apart, so the
        // track's centre is 52.505, 13.405.
        File gpx = folder.newFile("walk.gpx");
        try (FileWriter out = new FileWriter(gpx)) {
            out.write("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Lake walk</name><trkseg>"
                    + "<trkpt lat=\"52.50\" lon=\"13.40\"><time>2024-05-01T10:00:00Z</time></trkpt>"
                    + "<trkpt lat=\"52.51\" lon=\"13.41\"><time>2024-05-01T10:10:00Z</time></trkpt>"
                    + "</trkseg></trk></gpx>");
        }
        return gpx;
    }

    /** The titles of the listed tracks once the tracks are loaded and an import had time to end. */
    private static List<String> titlesOnceLoaded(MapActivity activity, String awaited) throws Exception {
        List<String> titles = new ArrayList<>();
        // Polls up to 150 times 20 ms, about 3 s, reading titles only while recorderState.progress
        // is exactly 1f; it stops early once awaited appears and otherwise returns the last list,
        // so a caller can also show that awaited never came.
        for (int i = 0; i < 150 && (titles.isEmpty() || !titles.contains(awaited)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            titles.clear();
            if (activity.recorderState.progress == 1f)
                for (Track track : activity.recorderState.tracks)
                    titles.add(track.title);
        }
        return titles;
    }

    /** From the start without a licence, "Try" opens the map screen. */
    private static MapActivity tryTheApp(File file) throws Exception {
        // Without a licence the boot screen leads to the purchase screen, where Try continues to
        // the map.
        Activity shop = AppLauncher.start(file);
        assertTrue(shop instanceof TrackyIAPActivity);
        shop.findViewById(R.id.buttonTry).performClick();
        return (MapActivity) AppLauncher.follow(shop);
    }

    @Test
    public void withoutALicenceTryDoesNotImportTheFileTheAppWasOpenedWith() throws Exception {
        MapActivity activity = tryTheApp(walk());
        // After Try the map screen's intent carries no file URI, so the walk is never imported.
        assertNull(activity.getIntent().getData());
        // the bundled sample of a first start
        assertEquals(Arrays.asList("Trip to Neustift"), titlesOnceLoaded(activity, "Lake walk"));
    }

    @Test
    public void withAPurchaseAFileTheAppIsOpenedWithJoinsTheStoredTracks() throws Exception {
        TrackyIAPActivity shop = Robolectric.buildActivity(TrackyIAPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((b_2) shop.billingClient).addPurchase("noads_upgrade", "token-file");
        // Clears what the shop started so AppLauncher.start follows only the screens the boot
        // screen opens.
        shadowOf(app).clearNextStartedActivities();
        // A fresh TrackManager comes before storing so the stored Cafe point is among the tracks
        // the map screen loads.
        new TrackManager();
        Track stored = new Track(new TrackPoint(new GeoPoint(48.1, 11.5), null), false, false);
        stored.title = "Cafe";
        TracksDatabase.addTrack(stored);

        // With the purchase in place start leads straight to MapActivity, carrying the file.
        MapActivity activity = (MapActivity) AppLauncher.start(walk());
        List<String> titles = titlesOnceLoaded(activity, "Lake walk");
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Lake walk", "Cafe", "Trip to Neustift")));
        Track imported = activity.recorderState.tracks.get(titles.indexOf("Lake walk"));
        assertTrue(imported.isShownOnMap());
        // the map frames the imported track
        MapPosition centre = App.layers.getMapPosition();
        // 52.505 and 13.405 are the midpoints of the walk's two points, so the map frames the
        // whole track.
        assertEquals(52.505, centre.getLatitude(), 1e-3);
        assertEquals(13.405, centre.getLongitude(), 1e-3);

        // a tap on the track's line, a third of the way, opens the bubble of its nearest point and centres the map there
        PointD start = new PointD(), end = new PointD();
        App.layers.state.geoToScreen(imported.trackPoints.get(0), false, start);
        App.layers.state.geoToScreen(imported.trackPoints.get(1), false, end);
        // A point one third of the way from the first to the second point's screen position lies
        // nearer the first, which the bubble must select.
        float x = (float) (start.x + (end.x - start.x) / 3), y = (float) (start.y + (end.y - start.y) / 3);
        assertTrue(App.layers.dispatchInput(GestureEvent.TAP, touch(0, 1, x, y, 0, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.trackBubble.visible);
        assertSame(imported.trackPoints.get(0), activity.trackBubble.selectedItem.point);
        centre = App.layers.getMapPosition();
        // The map recentres on that first point, 52.50 and 13.40.
        assertEquals(52.50, centre.getLatitude(), 1e-4);
        assertEquals(13.40, centre.getLongitude(), 1e-4);
        // the bubble opened on another highlight of the track still observes it once
        int observers = imported.countObservers();
        imported.showMarker(activity, imported.finishMarker, false);
        assertEquals(observers, imported.countObservers());

        click(activity, R.id.tracksButton);
        ListView list = activity.openDialog.findViewById(R.id.tracksList);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            listed |= list.getAdapter().getItem(i) == imported;
        assertTrue(listed);
    }

    @Test
    public void trackDetailsResultsReachTheMap() {
        MapActivity activity = open(null);
        // A one-point, non-track entry; poiId 7 is the id the details results name in their
        // trackId extra.
        Track poi = new Track(new TrackPoint(new GeoPoint(48.1, 11.5), null), false, false);
        poi.title = "Cafe";
        poi.poiId = 7;
        // Added straight to the recorder's list, without the database.
        activity.recorderState.tracks.add(poi);

        // opened from the tracks list, which Show on map closes
        click(activity, R.id.tracksButton);
        Dialog tracks = activity.openDialog;
        // openTrackDetails starts the details screen for result; the returned intent's action
        // decides what the map does.
        activity.openTrackDetails(poi);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        // ACTION_VIEW shows the point: the tracks dialog closes, the point is drawn and the map
        // centres on 48.1, 11.5.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_VIEW).putExtra("trackId", 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tracks.isShowing());
        assertTrue(poi.isShownOnMap());
        MapPosition centre = App.layers.getMapPosition();
        assertEquals(48.1, centre.getLatitude(), 1e-3);
        assertEquals(11.5, centre.getLongitude(), 1e-3);

        activity.openTrackDetails(poi);
        details = shadowOf(activity).getNextStartedActivityForResult();
        // ACTION_ASSIST makes the point the track getTrack returns.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_ASSIST).putExtra("trackId", 7L));
        assertSame(poi, activity.getTrack());
        // Navigation is stopped before the next result is delivered.
        activity.getNavigator().stop();

        activity.openTrackDetails(poi);
        details = shadowOf(activity).getNextStartedActivityForResult();
        // ACTION_DELETE removes the point from the list and from the map.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_DELETE).putExtra("trackId", 7L));
        assertFalse(activity.recorderState.tracks.contains(poi));
        assertFalse(poi.isShownOnMap());
    }

    /** A touch of one or two pointers at (x0, y0) and (x1, y1). */
    private static GestureMotion touch(final int action, final int pointers, final float x0, final float y0,
                                       final float x1, final float y1) {
        // Event time is always 0, and getX() and getY() give the first pointer.
        return new GestureMotion() {
            public int getAction() { return action; }
            public int getPointerCount() { return pointers; }
            public long getEventTime() { return 0; }
            public float getX() { return x0; }
            public float getX(int i) { return i == 0 ? x0 : x1; }
            public float getY() { return y0; }
            public float getY(int i) { return i == 0 ? y0 : y1; }
        };
    }

    /** A long press at (x, y) pins the search there; returns the pinned point. */
    private static GeoPoint longPress(MapActivity activity, float x, float y) {
        // The geo point under (x, y) is taken before the press, because the press recentres the
        // map on the pin.
        GeoPoint pressed = App.layers.state.getMapPosition(x, y);
        assertTrue(App.layers.dispatchInput(GestureEvent.LONG_PRESS, touch(0, 1, x, y, 0, 0)));
        // Compared as E6 integers so no rounding tolerance is needed.
        assertEquals(pressed.latitudeE6, activity.searchMarker.point.latitudeE6);
        assertEquals(pressed.longitudeE6, activity.searchMarker.point.longitudeE6);
        return pressed;
    }

    @Test
    public void aPinLongPressedAndReleasedInPlaceStaysPutWhenTheMapIsPannedAfter() {
        MapActivity activity = open(null);
        GeoPoint pin = longPress(activity, 100, 200);
        DraggableMarker marker = activity.searchMarker;
        // A long press on the pin itself, delivered through the item listener.
        App.listeners.onItemLongPress(App.listeners.items.indexOf(marker), marker);
        long t = SystemClock.uptimeMillis();
        // Each row is an action and an x position at y 300: a down and up in place at 300, then a
        // drag from 300 to 400 that pans the map.
        int[][] events = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_UP, 300},
                {MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 350}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}};
        for (int[] e : events)
            App.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 300, 0));
        // The same marker remains and its point is unchanged, so the pan did not drag the pin
        // along.
        assertSame(marker, activity.searchMarker);
        assertEquals(pin.latitudeE6, marker.point.latitudeE6);
        assertEquals(pin.longitudeE6, marker.point.longitudeE6);
    }

    /** Waits for the answer to the newest route request, once the route is no longer before. */
    private static Route awaitRoute(Route before) throws InterruptedException {
        // Up to 150 times 20 ms, about 3 s, until App.dataStore.route is a different object than
        // before; passing null waits for the first route.
        for (int i = 0; i < 150 && App.dataStore.route == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(App.dataStore.route.status);
        return App.dataStore.route;
    }

    private static double km(GeoPoint... points) {
        double metres = 0;
        for (int i = 1; i < points.length; i++)
            metres += points[i - 1].distanceTo(points[i]);
        // Leg distances in metres are summed and turned into km, the unit route.distance is
        // compared in; legs of 1200 m and 800 m give 2.0.
        return metres / 1000;
    }

    /** Opens the bubble of a route marker, as a tap on it does. */
    private static void tap(DraggableMarker marker) {
        // showBubble takes the marker's index in App.listeners.items.
        App.listeners.showBubble(App.listeners.items.indexOf(marker));
    }

    @Test
    public void aTwoFingerPressRoutesAndPinsBecomeViaPointsToMoveRemoveAndSave() throws Exception {
        AppLauncher.startServers(app);
        MapActivity activity = tryTheApp(null);
        RouteController routes = App.dataStore;

        GeoPoint pin = longPress(activity, 100, 200);
        // the map is centred on the pin, whose bubble shows the address found for it
        assertEquals(pin.getLatitude(), App.layers.getMapPosition().getLatitude(), 1e-4);
        // The address result is applied directly, without any lookup, to check that it reaches the
        // pin's bubble.
        ReverseGeocodeTask geocode = new ReverseGeocodeTask();
        geocode.marker = activity.searchMarker;
        geocode.onPostExecute("Main Street 1");
        assertEquals("Main Street 1", activity.markerBubble.descriptionView.getText().toString());

        LongPressGestureHandler handler = null;
        // The last LongPressGestureHandler among the map layers receives the two-finger press.
        for (MapLayer layer : App.layers.layers)
            if (layer instanceof LongPressGestureHandler)
                handler = (LongPressGestureHandler) layer;
        GeoPoint start = App.layers.state.getMapPosition(50, 60);
        GeoPoint end = App.layers.state.getMapPosition(150, 260);
        // Action 5 is MotionEvent.ACTION_POINTER_DOWN: two pointers at (50, 60) and (150, 260),
        // whose map positions, taken above, become the route's start and end.
        handler.onEvent(null, touch(5, 2, 50, 60, 150, 260));
        Thread.sleep(900);
        // the routing stand-in answers straight legs
        Route route = awaitRoute(null);
        assertEquals(start.latitudeE6, routes.startMarker.point.latitudeE6);
        assertEquals(end.latitudeE6, routes.endMarker.point.latitudeE6);
        assertEquals(km(start, end), route.distance, 0.01);

        // the pin's Actions make it a via point, and the route is computed through it
        activity.markerBubble.actionsButton.performClick();
        // Actions turns the pin into a via point and clears the search marker; the route becomes
        // start, pin, end.
        assertNull(activity.searchMarker);
        route = awaitRoute(route);
        assertEquals(km(start, pin, end), route.distance, 0.01);

        // a second one, moved up before the first and then removed from its bubble
        GeoPoint second = longPress(activity, 20, 400);
        // The second pin is appended after the first: start, pin, second, end.
        activity.markerBubble.actionsButton.performClick();
        route = awaitRoute(route);
        assertEquals(km(start, pin, second, end), route.distance, 0.01);
        tap(routes.viaPointMarkers.get(1));
        // Moving the via point at index 1 up makes it index 0, so the order becomes start, second,
        // pin, end.
        activity.markerBubble.moveUpButton.performClick();
        route = awaitRoute(route);
        assertEquals(km(start, second, pin, end), route.distance, 0.01);
        tap(routes.viaPointMarkers.get(0));
        // Index 0 is now the second pin, so removing it leaves start, pin, end.
        activity.markerBubble.removeButton.performClick();
        route = awaitRoute(route);
        assertEquals(km(start, pin, end), route.distance, 0.01);

        // Save lists the route as a track, and a restart loads it back as a route
        activity.findViewById(R.id.route_save).performClick();
        // Polls up to 100 times 20 ms until the first listed track is a route, the place the saved
        // route appears.
        for (int i = 0; i < 100 && !activity.recorderState.tracks.get(0).isRoute; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.recorderState.tracks.get(0).isRoute);
        TrackManager restarted = new TrackManager();
        // A new TrackManager loading the stored tracks plays the restart; the saved route is found
        // by isRoute and its points are loaded.
        TrackManager.loadTracks(restarted, null, null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        Track saved = null;
        for (Track track : restarted.tracks)
            if (track.isRoute)
                saved = track;
        saved.load();
        // The saved route has as many points as the last computed route.
        assertEquals(route.points.size(), saved.trackPoints.size());

        // stopping the route from its bar, once confirmed, removes it
        activity.findViewById(R.id.route_close).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(routes.startMarker);
        assertNull(routes.route);
    }

    @Test
    public void aFirstFixCentresTheMapAndActionsRouteFromThereToThePin() throws Exception {
        AppLauncher.startServers(app);
        MapActivity activity = tryTheApp(null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.37);
        fix.setTime(System.currentTimeMillis());
        // A simulated GPS fix through the shadow LocationManager; being the first fix, it centres
        // the map there.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        MapPosition centre = App.layers.getMapPosition();
        assertEquals(48.2, centre.getLatitude(), 1e-4);
        assertEquals(16.37, centre.getLongitude(), 1e-4);

        GeoPoint pin = longPress(activity, 100, 200);
        activity.markerBubble.actionsButton.performClick();
        // Actions on the pin with a fix known and no route yet starts a route from the fix
        // position to the pin.
        assertEquals(48.2, App.dataStore.startMarker.point.getLatitude(), 1e-5);
        assertEquals(pin.latitudeE6, App.dataStore.endMarker.point.latitudeE6);
        assertEquals(km(App.dataStore.startMarker.point, pin), awaitRoute(null).distance, 0.01);
    }

    @Test
    public void aRecordingSwitchedToLiveSharingReachesTheServer() throws Exception {
        // Real service binding lets the recording service bind; clear resets this property.
        System.setProperty("robolectric.bindRealServices", "true");
        AppLauncher.startServers(app);
        MapActivity activity = tryTheApp(null);
        click(activity, R.id.recordButton);
        // The live-sharing section is picked before Record, so the recording shares its position.
        activity.createTrackDialog.findViewById(R.id.trackme_section).performClick();
        activity.createTrackDialog.findViewById(R.id.recordTrack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.recordingService);

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.37);
        fix.setLongitude(4.89);
        fix.setTime(System.currentTimeMillis());
        // Feeds the same fix every 50 ms, up to 100 rounds, until the live-sharing server has seen
        // an UpdateTracking call.
        for (int i = 0; i < 100 && !AppLauncher.liveSharing.calls.contains("UpdateTracking"); i++) {
            shadowOf(manager).simulateLocation(fix);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The server must have received login, start and update calls; on failure the message
        // lists every call it got.
        assertTrue(AppLauncher.liveSharing.calls.toString(), AppLauncher.liveSharing.calls.containsAll(
                Arrays.asList("LoginUser", "StartTracking", "UpdateTracking")));
        // its live-sharing thread ends before the servers stop
        activity.recordingService.trackingThread.interrupt();
        // join waits at most 3 s for the interrupted thread.
        activity.recordingService.trackingThread.join(3000);
    }
}
