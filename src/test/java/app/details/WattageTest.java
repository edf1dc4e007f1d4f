/*
 * Tests that Wattage.create picks a power model from the track's activity type. It also tests that
 * average power, energy and per-zone time match formulas recomputed in the test. The tracks run
 * straight north with points 18 s apart.
 */
package app.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.app.UserAttribs;
import org.robolectric.RobolectricTestRunner;

import app.track.Track;
import app.track.TrackPoint;

@RunWith(RobolectricTestRunner.class)
public class WattageTest {

    /**
     * Points 90 m apart (latitude steps of 810 µ°) every 18 s, i.e. 5 m/s, each rise metres higher.
     */
    private static Track track(int activityType, int points, float rise) {
        Track track = new Track(null, true, false);
        track.activityType = activityType;
        for (int i = 0; i < points; i++) {
            TrackPoint point = new TrackPoint(47_000_000 + i * 810, 11_000_000, track);
            point.time = 1_700_000_000_000L + i * 18_000L;
            point.altitude = 500 + i * rise;
            track.addPoint(point, true, false);
        }
        track.finishTrack(false);
        return track;
    }

    @Test
    public void theActivityTypeChoosesThePowerModel() {
        // Types 2 and 5 get a model, 0 and 6 get none, and the cycling test below shows that 4
        // also gives a cycling model.
        assertTrue(Wattage.create(track(2, 3, 0)) instanceof RunningWattage);
        assertTrue(Wattage.create(track(5, 3, 0)) instanceof CyclingWattage);
        assertNull(Wattage.create(track(0, 3, 0)));
        assertNull(Wattage.create(track(6, 3, 0)));
    }

    @Test
    public void cyclingOnTheFlatPutsAllTimeInOneZone() {
        Track track = track(4, 11, 0);
        UserAttribs user = UserAttribs.getInstance();
        Wattage wattage = Wattage.create(track);
        // Speed comes from the measured point distance rather than the nominal 5 m/s, so the
        // expected value matches the code's own distance.
        double speed = track.trackPoints.get(0).distanceTo(track.trackPoints.get(1)) / 18.0;
        double mass = user.getUserWeight() + user.getRaceBikeWeight();
        // The cycling power is a rolling term (mass·9.81·0.004) plus an air term
        // (0.5·1.225·0.32·v²). Their sum is multiplied by speed and divided by 0.97.
        double watts = (mass * 9.81 * 0.004 + 0.5 * 1.225 * 0.32 * speed * speed) * speed / 0.97;

        assertEquals(watts, wattage.averagePower, 0.01);
        // There are 11 points, so 10 segments of 18 s give 180 s, and kilojoules are watts × 180 /
        // 1000.
        assertEquals(watts * 180 / 1000, wattage.kilojoules, 0.01);
        int zonesWithTime = 0;
        double shares = 0;
        for (PowerZone zone : wattage.zones) {
            zonesWithTime += zone.duration > 0 ? 1 : 0;
            shares += zone.percentage;
        }
        // On the flat at constant speed, every segment has the same power, so one zone holds all
        // the time and the shares sum to 1.
        assertEquals(1, zonesWithTime);
        assertEquals(1.0, shares, 1e-9);
    }

    @Test
    public void stopsAndPausesAreLeftOutAndDescentsGiveNoNegativePower() {
        Track track = track(2, 3, -9);
        TrackPoint last = track.trackPoints.get(2);
        // The extra point is at the same place one minute later, which makes a segment with zero
        // distance.
        TrackPoint stop = new TrackPoint(last.latitudeE6, last.longitudeE6, track);
        stop.time = last.time + 60_000L;
        stop.altitude = last.altitude;
        track.addPoint(stop, true, false);
        track.finishTrack(false);
        Wattage wattage = Wattage.create(track);

        // Down about 10 % at 5 m/s: 1.04 - 9.81 * 0.1 leaves a little power; the minute standing
        // adds none.
        double distance = track.trackPoints.get(0).distanceTo(track.trackPoints.get(1));
        // The running power is weight × speed × (1.04 − 9.81 × 9/distance). A 9 m drop over about
        // 90 m leaves 1.04 − 0.98, which is still positive.
        double watts = UserAttribs.getInstance().getUserWeight() * distance / 18 * (1.04 - 9.81 * 9 / distance);
        assertEquals(watts, wattage.averagePower, 0.01);
        double seconds = 0;
        for (PowerZone zone : wattage.zones) {
            seconds += zone.duration;
        }
        // Only the two moving 18-s segments count, giving 36 s. The 60-s standing segment adds no
        // zone time.
        assertEquals(36, seconds, 1e-9);
    }
}
