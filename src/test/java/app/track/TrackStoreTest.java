/*
 * Checks that tracks written to TracksDatabase come back through TrackManager with their fields
 * and points. It also checks that loading reports progress and state to observers, that
 * overlapping loads add no duplicates, and that setters and delete change the stored rows.
 * sampleTrack and assertSamePoints are public static, so other tests can build the same track and
 * compare points the same way. The load tests set the static App.mapActivity to a Robolectric
 * MapActivity and clear it at the end. They also idle the main looper so that work posted there
 * runs before the assertions.
 */
package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackStoreTest {

    /** A finished five-point track with every stored field set, texts that XML must escape. */
    public static Track sampleTrack() {
        Track track = new Track(null, true, false);
        for (int i = 0; i < 5; i++) {
            // Latitude steps by 321 micro-degrees and longitude by -77 from 47.123457,
            // -122.419416, so no two points share a position.
            TrackPoint p = new TrackPoint(47_123_457 + i * 321, -122_419_416 - i * 77, track);
            p.altitude = 612.3f + i * 0.1f;
            // Points are 5 s apart, starting from a time with a millisecond part, so the round
            // trip must keep milliseconds to pass assertSamePoints.
            p.time = 1_600_000_000_123L + i * 5_000;
            p.speed = 3.3f + i;
            p.accuracy = 5;
            track.addPoint(p, false, false);
        }
        track.title = "Round <trip> & back";
        track.description = "two\nlines";
        track.url = "http://localhost/x?a=1&b=2";
        track.images = "content://one\ncontent://two";
        track.phone = "+1 555";
        track.startAddress = "Start street 1";
        track.finishAddress = "Finish street 2";
        track.googlePlaceId = "placeid";
        track.fileName = "round.gpx";
        track.activityType = 4;
        track.finishTrack(false);
        return track;
    }

    /** Position, altitude, time and speed of each point of expected are those of actual. */
    public static void assertSamePoints(Track expected, Track actual) {
        // Walks only expected's points, so extra points in actual go unchecked. Fewer points in
        // actual make get throw instead of failing an assertion.
        for (int i = 0; i < expected.trackPoints.size(); i++) {
            TrackPoint a = expected.trackPoints.get(i), b = actual.trackPoints.get(i);
            assertEquals(a.latitudeE6, b.latitudeE6);
            assertEquals(a.longitudeE6, b.longitudeE6);
            // A delta of 0 demands that the floats match exactly.
            assertEquals(a.altitude, b.altitude, 0);
            assertEquals(a.time, b.time);
            assertEquals(a.speed, b.speed, 0);
        }
    }

    private static Track storedTrack() {
        Track track = sampleTrack();
        // The track row is added before its points, which the TrackPoint table keys by the track's
        // poiId, as the count queries below show.
        TracksDatabase.addTrack(track);
        TracksDatabase.addTrackPoints(track);
        return track;
    }

    @Test
    public void tracksAreStoredAndLoadedBackWithTheSampleAndProgress() {
        // the list's filter publishes its results to the map screen
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).get();
        // The load publishes to this activity; it is cleared at the end of the test.
        App.mapActivity = activity;
        TrackManager manager = new TrackManager();
        Track stored = storedTrack();
        assertTrue(stored.poiId > 0);

        final List<Object> states = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        // Records each notification's argument together with the manager's progress at that
        // moment, in order.
        manager.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                states.add(arg);
                progress.add(((TrackManager) o).progress);
            }
        });
        TrackManager.loadTracks(manager, null, null, activity);
        // Idling the main looper runs any work the load posted there before states and progress
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(TrackManager.LOADED_STATE, states.get(states.size() - 1));
        // The second and third notifications report 0.6 and 0.8, and the last one carries
        // LOADED_STATE.
        assertEquals(0.6f, progress.get(1), 0);
        assertEquals(0.8f, progress.get(2), 0);
        // the stored track and the bundled sample, imported once as the database was just made
        assertEquals(2, manager.tracks.size());
        // The flag is false again after this load imported the bundled sample.
        assertFalse(TracksDatabase.databaseCreated);
        // Exactly one copy of the bundled sample's file name is loaded.
        assertEquals(1, manager.countTracksWithName("TRIPTONEUSTIFT.gpx"));

        Track loaded = null;
        // Finds the stored track among the loaded ones by its database id.
        for (Track t : manager.tracks) if (t.poiId == stored.poiId) loaded = t;
        assertNotNull(loaded);
        assertEquals(stored.title, loaded.title);
        assertEquals(stored.url, loaded.url);
        assertEquals(stored.phone, loaded.phone);
        assertEquals(stored.startAddress, loaded.startAddress);
        assertEquals(stored.finishAddress, loaded.finishAddress);
        assertEquals(stored.googlePlaceId, loaded.googlePlaceId);
        assertEquals(stored.fileName, loaded.fileName);
        assertEquals(stored.activityType, loaded.activityType);
        assertEquals(stored.distance, loaded.distance, 0.001);
        assertEquals(stored.ascent, loaded.ascent, 0.001);
        assertEquals(stored.duration, loaded.duration);
        assertEquals(stored.nonstopDuration, loaded.nonstopDuration);
        assertEquals(stored.minLat, loaded.minLat);
        assertEquals(stored.maxLon, loaded.maxLon);
        assertEquals(stored.encodedPolyline, loaded.encodedPolyline);
        assertEquals(stored.getStartTime(), loaded.getStartTime());

        // load reads the points back from the database. Afterwards the five points and the
        // recomputed distance match the stored ones.
        loaded.load();
        assertEquals(5, loaded.trackPoints.size());
        assertSamePoints(stored, loaded);
        assertEquals(stored.distance, loaded.distance, 0.001);
        // The start marker sits on the loaded first point object, not the stored one.
        assertSame(loaded.trackPoints.get(0), loaded.startMarker.point);
        App.mapActivity = null;
    }

    @Test
    public void aSecondLoadRequestDuringTheLoadAddsNoCopies() throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).get();
        App.mapActivity = activity;
        TrackManager manager = new TrackManager();
        storedTrack();
        // Two loads are asked for back to back, before the first can finish.
        manager.loadAsync(activity, null, null);
        manager.loadAsync(activity, null, null);
        // until the load ends, and a while after for any other
        for (int i = 0, after = 0; i < 500 && after < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (manager.progress == 1f) after++;
        }
        // the stored track and the bundled sample
        assertEquals(2, manager.tracks.size());
        App.mapActivity = null;
    }

    @Test
    public void settersStoreTheChangeAndDeleteRemovesTheTrack() {
        // A manager is created before storing, as in the other tests, though this one is not
        // referenced again.
        new TrackManager();
        Track stored = storedTrack();
        final List<Object> heard = new ArrayList<>();
        stored.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                heard.add(o);
            }
        });
        stored.setTitle("Evening ride");
        // setTitle notifies the observer once and writes the new title to the POI table.
        assertEquals(1, heard.size());
        assertEquals(1, count("SELECT * FROM POI WHERE title=?", "Evening ride"));
        // deleteTrack removes both the POI row and every TrackPoint row under the track's id.
        TracksDatabase.deleteTrack(stored);
        assertEquals(0, count("SELECT * FROM POI WHERE _id=?", Long.toString(stored.poiId)));
        assertEquals(0, count("SELECT * FROM TrackPoint WHERE poi=?", Long.toString(stored.poiId)));
    }

    /**
     * Returns the number of rows the query gives for one bound argument. The cursor is closed even
     * if counting throws.
     */
    private static int count(String sql, String arg) {
        android.database.Cursor c = TracksDatabase.instance.getReadableDatabase().rawQuery(sql, new String[] {arg});
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
