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
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import java.io.File;
import java.io.FileWriter;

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
import app.layers.GestureLayer;
import app.overlay.LongPressGestureHandler;
import app.track.Track;
import app.track.TrackPoint;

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
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void clear() {
        App.mapActivity = null;
    }

    private static MapActivity open(Intent intent) {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itsButtonsOpenTheirDialogs() {
        MapActivity activity = open(null);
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
            Dialog before = ShadowDialog.getLatestDialog();
            click(activity, id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != before && dialog.isShowing());
            dialog.dismiss();
        }

        click(activity, R.id.searchButton);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(40, search.requestCode);
        assertEquals(AutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
    }

    @Test
    public void aPlaceFoundBySearchGetsTheSearchPinAndTheMapCentre() {
        MapActivity activity = open(null);
        click(activity, R.id.searchButton);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();

        Place place = Place.builder().setName("Harbour").setLatLng(new LatLng(52.5, 13.4)).build();
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));

        assertEquals("Harbour", activity.searchQuery);
        assertEquals(52.5, activity.searchMarker.point.getLatitude(), 1e-5);
        assertTrue(App.listeners.items.contains(activity.searchMarker));
        MapPosition centre = App.layers.collectTiles();
        assertEquals(52.5, centre.getLatitude(), 1e-4);
        assertEquals(13.4, centre.getLongitude(), 1e-4);

        assertTrue(activity.markerBubble.visible);

        activity.removeSearchMarker();
        assertFalse(activity.markerBubble.visible);
        assertEquals(0, App.listeners.size());
    }

    @Test
    public void aGpxFileTheAppIsOpenedWithIsImported() throws Exception {
        File gpx = folder.newFile("walk.gpx");
        try (FileWriter out = new FileWriter(gpx)) {
            out.write("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Lake walk</name><trkseg>"
                    + "<trkpt lat=\"52.50\" lon=\"13.40\"><time>2024-05-01T10:00:00Z</time></trkpt>"
                    + "<trkpt lat=\"52.51\" lon=\"13.41\"><time>2024-05-01T10:10:00Z</time></trkpt>"
                    + "</trkseg></trk></gpx>");
        }
        MapActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx)));

        Track imported = null;
        for (int i = 0; i < 100 && imported == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Track track : activity.recorderState.tracks)
                if ("Lake walk".equals(track.title))
                    imported = track;
        }
        assertNotNull(imported);
        assertTrue(imported.isShownOnMap());

        // a tap on the track opens its bubble
        PointD onTrack = new PointD();
        App.layers.state.geoToScreen(imported.trackPoints.get(1), false, onTrack);
        assertTrue(App.layers.dispatchInput(GestureEvent.TAP, touch(0, 1, (float) onTrack.x, (float) onTrack.y, 0, 0)));
        assertTrue(activity.trackBubble.visible);
        assertSame(imported, activity.trackBubble.selectedItem.point.track);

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
        Track poi = new Track(new TrackPoint(new GeoPoint(48.1, 11.5), null), false, false);
        poi.title = "Cafe";
        poi.poiId = 7;
        activity.recorderState.tracks.add(poi);

        activity.openTrackDetails(poi);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_VIEW).putExtra("trackId", 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(poi.isShownOnMap());
        MapPosition centre = App.layers.collectTiles();
        assertEquals(48.1, centre.getLatitude(), 1e-3);
        assertEquals(11.5, centre.getLongitude(), 1e-3);

        activity.openTrackDetails(poi);
        details = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_ASSIST).putExtra("trackId", 7L));
        assertSame(poi, activity.getTrack());
        activity.getNavigator().stop();

        activity.openTrackDetails(poi);
        details = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK,
                new Intent(Intent.ACTION_DELETE).putExtra("trackId", 7L));
        assertFalse(activity.recorderState.tracks.contains(poi));
        assertFalse(poi.isShownOnMap());
    }

    /** A touch of one or two pointers at (x0, y0) and (x1, y1). */
    private static GestureMotion touch(final int action, final int pointers, final float x0, final float y0,
                                       final float x1, final float y1) {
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

    @Test
    public void aLongPressPinsTheSearchAndATwoFingerPressSetsTheRoute() throws Exception {
        MapActivity activity = open(null);

        GeoPoint pressed = App.layers.state.getMapPosition(100, 200);
        assertTrue(App.layers.dispatchInput(GestureEvent.LONG_PRESS, touch(0, 1, 100, 200, 0, 0)));
        assertEquals(pressed.latitudeE6, activity.searchMarker.point.latitudeE6);
        assertEquals(pressed.longitudeE6, activity.searchMarker.point.longitudeE6);
        // the map is centred on the pin
        assertEquals(pressed.getLatitude(), App.layers.collectTiles().getLatitude(), 1e-4);

        LongPressGestureHandler handler = null;
        for (GestureLayer layer : App.layers.layers)
            if (layer instanceof LongPressGestureHandler)
                handler = (LongPressGestureHandler) layer;
        handler.onEvent(null, touch(5, 2, 50, 60, 150, 260));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(App.layers.state.getMapPosition(50, 60).latitudeE6, App.dataStore.startMarker.point.latitudeE6);
        assertEquals(App.layers.state.getMapPosition(150, 260).latitudeE6, App.dataStore.endMarker.point.latitudeE6);

        // stopping the route from its bar, once confirmed, removes it
        activity.findViewById(R.id.route_close).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.dataStore.startMarker);
        assertNull(App.dataStore.route);
    }
}
