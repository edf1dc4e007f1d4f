/*
 * Checks the values Track derives as points are added while recording and after finishTrack:
 * distance, climb, durations, pauses, splits, highlights and the encoded polyline. recorded builds
 * the same five-point track for each test, adding every point with both flags true. The assertions
 * compare the track's figures with ones computed here from those points. Other tests cover a track
 * with no points, reversing the point order, and interpolating along a segment.
 */
package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.highlight.FinishMarkerItem;
import app.highlight.MilestoneItem;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private static final long T0 = 1_600_000_000_000L;

    /**
     * Every point has longitude 11.0, so the track runs due north. The point's time is T0 plus the
     * given seconds, in milliseconds.
     */
    private static TrackPoint point(Track track, int latE6, float altitude, long seconds) {
        TrackPoint p = new TrackPoint(latE6, 11_000_000, track);
        p.altitude = altitude;
        p.time = T0 + seconds * 1000;
        return p;
    }

    /** North in steps of 0.005 degrees (about 556 m), one a minute, then a 2 minute stop. */
    private static Track recorded() {
        Track track = new Track(null, true, false);
        int[] lat = {47_000_000, 47_005_000, 47_010_000, 47_015_000, 47_015_000};
        // Altitudes go up 10, down 5, up 15 and then hold, which gives 25 m of ascent and 5 m of
        // descent.
        float[] alt = {100, 110, 105, 120, 120};
        long[] sec = {0, 60, 120, 180, 300};
        for (int i = 0; i < lat.length; i++)
            track.addPoint(point(track, lat[i], alt[i], sec[i]), true, true);
        return track;
    }

    @Test
    public void recordedTrackHasTheDistanceAscentAndDurationsOfItsPoints() {
        Track track = recorded();
        assertTrue(track.isRecording());
        TrackPoint first = track.trackPoints.get(0), last = track.trackPoints.get(4);
        float expected = 0;
        for (int i = 1; i < 5; i++)
            expected += (float) track.trackPoints.get(i - 1).distanceTo(track.trackPoints.get(i));
        // Three steps of 0.005 degrees at about 556 m each, plus one zero step, come to about 1668
        // m.
        assertEquals(3 * 556, expected, 5);
        assertEquals(expected, track.distance, 0.5);
        assertEquals(expected, last.distanceFromStart, 0.5);
        assertEquals(25, track.ascent, 0.01);
        assertEquals(5, track.descent, 0.01);
        assertEquals(300, track.duration);
        // duration is the full 300 s including the stop, while nonstopDuration of 180 s leaves out
        // the 120 s pause that the last point ends.
        assertEquals(180, track.nonstopDuration);
        assertTrue(last.endsPause);
        assertEquals(120, last.pauseLength, 0.01);
        // Average speed is distance over moving time: about 1668 / 180, near 9.3 m/s.
        assertEquals(track.distance / 180, track.getAverageSpeed(), 0.01);
        // Each point's speed is its segment length over the 60 s since the previous point.
        assertEquals(track.trackPoints.get(1).segmentLength / 60, track.trackPoints.get(1).speed, 0.01);
        assertSame(first, track.startMarker.point);
        assertEquals(T0, track.getStartTime());
        assertEquals(47_000_000, track.minLat);
        assertEquals(47_015_000, track.maxLat);

        track.finishTrack(true);
        assertFalse(track.isRecording());
        // 1668 m: one whole kilometre split and the rest
        assertEquals(2, track.splits.length);
        assertEquals(track.distance, track.splits[0].distance + track.splits[1].distance, 0.5);
        // The splits' times add up to the track's moving and elapsed durations.
        assertEquals(180, track.splits[0].moving_time + track.splits[1].moving_time);
        assertEquals(300, track.splits[0].elapsed_time + track.splits[1].elapsed_time);
        assertTrue(track.highlights.get(1) instanceof MilestoneItem);
        assertTrue(track.finishMarker instanceof FinishMarkerItem);
        assertSame(last, track.finishMarker.point);
        assertTrue(track.encodedPolyline.length() > 0);
    }

    @Test
    public void emptyTrackHasNoBoundingBoxAndReversedPointsCountFromTheNewStart() {
        // A track with no points gives null rather than an empty box.
        assertNull(new Track(null, true, false).getBoundingBox());
        Track track = recorded();
        java.util.List<TrackPoint> reversed = new java.util.ArrayList<>(track.trackPoints);
        java.util.Collections.reverse(reversed);
        float distance = track.distance;
        // setTrackPoints measures distanceFromStart from the new first point. The old last point
        // now reads 0 and the old first point reads the full distance.
        track.setTrackPoints(reversed);
        assertEquals(0, reversed.get(0).distanceFromStart, 0);
        assertEquals(distance, reversed.get(4).distanceFromStart, 0.5);
        assertSame(reversed.get(0), track.startMarker.point);
    }

    @Test
    public void interpolateGoesMetresAlongTheNextSegment() {
        Track track = recorded();
        TrackPoint a = track.trackPoints.get(0);
        // Goes half of the next segment's length from the first point. Latitude lands halfway to
        // 47.005000, at 47.0025; altitude halfway from 100 to 110, at 105; and time halfway
        // through 60 s, at 30 s.
        TrackPoint half = a.interpolate(a.nextPoint.segmentLength / 2);
        assertEquals(47_002_500, half.latitudeE6, 1);
        assertEquals(105, half.altitude, 0.01);
        assertEquals(30, half.secondsSinceTrackStart(), 0.01);
        // a zero-length segment (the stop) gives the point itself
        TrackPoint stop = track.trackPoints.get(3);
        assertEquals(stop.latitudeE6, stop.interpolate(10).latitudeE6);
    }
}
