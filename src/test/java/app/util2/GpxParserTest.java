/*
 * Tests GPX import through GpxParser and a write-then-read round trip through TrackFileWriter and
 * TrackFileParser. Input comes from the bundled sample asset, inline GPX strings and a file
 * written from TrackStoreTest's sample track, and parsed tracks are checked for titles, points,
 * times, derived totals and, for waypoints, their point-of-interest fields. A TrackManager is
 * constructed before each test only for what its constructor sets up, since the instance itself is
 * discarded.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.App;
import org.robolectric.RobolectricTestRunner;

import app.fileio.TrackFileParser;
import app.fileio.TrackFileWriter;
import app.track.Track;
import app.track.TrackManager;
import app.track.TrackStoreTest;

@RunWith(RobolectricTestRunner.class)
public class GpxParserTest {

    @Before
    public void setUp() {
        new TrackManager();
    }

    /**
     * Wraps inline GPX text as a UTF-8 stream, the form parseGpx reads.
     */
    private static InputStream text(String gpx) {
        return new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void bundledSampleImportsWithItsPointsAndTimes() throws Exception {
        InputStream in = App.appContext.getAssets().open("TriptoNeustift.gpx");
        List<Track> tracks = new GpxParser(5).parseGpx("TriptoNeustift.gpx", in);
        assertEquals(1, tracks.size());
        Track track = tracks.get(0);
        // A positive poiId shows the parsed track was given a database id.
        assertTrue(track.poiId > 0);
        assertEquals("Trip to Neustift", track.title);
        assertEquals("TriptoNeustift.gpx", track.fileName);
        // read back from the database after storing
        assertEquals(21, track.trackPoints.size());
        assertEquals(47_147_800, track.trackPoints.get(0).latitudeE6);
        // times without milliseconds: 2019-07-14T09:30:00Z, 45 s apart
        assertEquals(1_563_096_600_000L, track.getStartTime());
        // 21 points 45 s apart span 20 intervals, and 20 × 45 = 900 s.
        assertEquals(900, track.duration);
        assertTrue(track.distance > 4000 && track.distance < 7000);
        assertTrue(track.ascent > 56);
    }

    @Test
    public void pointsOfInterestSpeedsAndMillisecondTimes() throws Exception {
        // One waypoint with name, elevation, millisecond time and link, then a two-point track
        // whose points carry their own speed elements.
        String gpx = "<gpx><wpt lat=\"48.2\" lon=\"16.37\"><name>Cafe</name><ele>170</ele>"
                + "<time>2020-01-02T03:04:05.678Z</time><link href=\"http://localhost/cafe\"/></wpt>"
                + "<trk><name>T</name><trkseg>"
                + "<trkpt lat=\"48.0\" lon=\"16.0\"><time>2020-01-02T03:04:05.500Z</time><speed>7.5</speed></trkpt>"
                + "<trkpt lat=\"48.001\" lon=\"16.0\"><time>2020-01-02T03:04:15.500Z</time><speed>8.5</speed></trkpt>"
                + "</trkseg></trk></gpx>";
        List<Track> tracks = new GpxParser(5).parseGpx("x.gpx", text(gpx));
        // The waypoint becomes its own non-track entry, listed before the track.
        assertEquals(2, tracks.size());
        Track poi = tracks.get(0);
        assertFalse(poi.isTrack);
        assertEquals("Cafe", poi.title);
        assertEquals("http://localhost/cafe", poi.url);
        // The .678 fraction of the time element survives as the last three digits of the
        // milliseconds.
        assertEquals(1_577_934_245_678L, poi.getStartTime());
        // The ele element becomes the start marker's altitude.
        assertEquals(170, poi.startMarker.point.altitude, 0);
        Track track = tracks.get(1);
        // speeds from the file are kept, not computed from the 111 m in 10 s
        assertEquals(8.5f, track.trackPoints.get(1).speed, 0);
        // Both point times end in .500, so the fractions cancel and 05.500 to 15.500 gives exactly
        // 10.
        assertEquals(10, track.duration);
    }

    @Test
    public void brokenFileReportsAnError() {
        try {
            // The unclosed trkpt and trkseg make the XML itself malformed.
            new GpxParser(5).parseGpx("bad.gpx", text("<gpx><trk><trkseg><trkpt lat=\"47.1\" lon=\"11.2\"></trk"));
            fail("broken GPX parsed");
        } catch (Exception expected) {
            // reported to the user by ImportTrackTask
        }
        try {
            // Well-formed XML with a latitude that is not a number must fail as well.
            new GpxParser(5).parseGpx("bad.gpx", text("<gpx><trk><trkseg><trkpt lat=\"north\" lon=\"11.2\"/></trkseg></trk></gpx>"));
            fail("bad coordinate parsed");
        } catch (Exception expected) {
        }
    }

    @Test
    public void exportedTrackImportsEqual() throws Exception {
        Track track = TrackStoreTest.sampleTrack();

        // write returns the path of the file it created, which is then read back.
        String path = new TrackFileWriter().write(track);
        assertTrue(path.endsWith("round.gpx"));
        List<Track> back = new TrackFileParser(5).parse("round.gpx", new FileInputStream(new File(path)));
        assertEquals(1, back.size());
        Track read = back.get(0);
        assertEquals(track.title, read.title);
        assertEquals(track.description, read.description);
        assertEquals(track.url, read.url);
        assertEquals(track.images, read.images);
        assertEquals(track.phone, read.phone);
        assertEquals(track.trackPoints.size(), read.trackPoints.size());
        TrackStoreTest.assertSamePoints(track, read);
        assertEquals(track.distance, read.distance, 0.01);
        assertEquals(track.ascent, read.ascent, 0.01);
    }
}
