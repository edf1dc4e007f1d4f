/*
 * Tests the location layer under Robolectric, with GPS fixes injected through the shadow
 * LocationManager and time moved forward on the paused main looper. The shared listener records
 * every fix and every disabled provider, so each test can check what reached the app. The tests
 * cover altitude smoothing and gradient, the GPS watchdog and the restored last position, and how
 * LocationHandler blends its heading between the GPS bearing and the compass.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.oscim.app.App;
import org.oscim.app.AppLauncher;
import org.oscim.app.MapActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    /**
     * Each fix the tracker forwards to the listener, in order of arrival.
     */
    private final List<Location> fixes = new ArrayList<>();
    /**
     * Provider names the tracker reported as disabled; the watchdog test expects exactly one
     * entry.
     */
    private final List<String> disabled = new ArrayList<>();
    private LocationManager manager;

    private final LocationListener listener = new LocationListener() {
        @Override public void onLocationChanged(Location location) { fixes.add(location); }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider) { }
        @Override public void onProviderDisabled(String provider) { disabled.add(provider); }
    };

    /**
     * Grants fine and coarse location and enables the GPS provider, so a tracker can register for
     * GPS updates when resume() is called.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a GPS fix stamped with the current wall-clock time and elapsed realtime, and delivers
     * it through the shadow manager. It then idles the main looper for one second, so the listener
     * callbacks run and the fixes are one second apart on the looper's clock.
     */
    private void feed(double lat, double lon, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void deviceLocationReachesTrackerAndAltitudeIsSmoothed() {
        LocationTracker tracker = new LocationTracker(RuntimeEnvironment.getApplication(), listener, false);
        tracker.resume();
        feed(52.0, 5.0, 10);
        feed(52.0001, 5.0, 12);
        feed(52.0002, 5.0, 14);

        // 0.0002° of latitude is about 22.2 m, so the expected gradient is about 100 * 4 / 22.2 ≈
        // 18 percent, checked within 0.5.
        assertEquals(3, fixes.size());
        assertTrue(tracker.gpsEnabled);
        assertEquals(52.0002, tracker.lastKnownLocation.getLatitude(), 1e-9);
        // history 10, 12, 14: the first entry adds no altitude, so (12 + 14) / 2
        assertEquals(13.0, tracker.lastKnownLocation.getAltitude(), 1e-9);
        // 4 m of climb over about 22 m of path
        assertEquals(100 * 4 / 22.2, tracker.gradient, 0.5);
    }

    @Test
    public void watchdogDisablesGpsAndLastPositionIsRestored() {
        LocationTracker tracker = new LocationTracker(RuntimeEnvironment.getApplication(), listener, false);
        tracker.resume();
        feed(48.5, 9.25, 0);
        // The last fix is already one second old after feed(), so another 3.1 s leaves about 4.1 s
        // without a fix, long enough for the tracker to give up on GPS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(tracker.gpsEnabled);
        assertEquals(1, disabled.size());
        tracker.pause();

        // A new tracker, created after the first one is paused, must start from the first
        // tracker's last fix.
        LocationTracker next = new LocationTracker(RuntimeEnvironment.getApplication(), listener, false);
        next.resume();
        assertEquals(48.5, next.lastKnownLocation.getLatitude(), 1e-6);
        assertEquals(9.25, next.lastKnownLocation.getLongitude(), 1e-6);
    }

    /** Above 10 km/h the map heading turns to the GPS bearing; slower, back to the compass (north). */
    @Test
    public void headingLeavesTheGpsBearingWhenSlowingDown() {
        AppLauncher.localServers(RuntimeEnvironment.getApplication());
        // Builds the real map screen and takes its LocationHandler, then sets the provider's state
        // by hand instead of feeding fixes.
        LocationHandler handler = Robolectric.buildActivity(MapActivity.class).setup().get().locationHandler;
        SensorEvent north = SensorEventBuilder.newBuilder().setValues(new float[] {0, 0, 0})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)).build();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(5f);
        handler.locationProvider.lastKnownLocation = fix;
        handler.locationProvider.gpsEnabled = true;
        handler.locationProvider.bearing = 90f;
        handler.onSensorChanged(north);
        // 5 m/s is 18 km/h, above the 10 km/h limit, so the heading moves toward the 90° bearing.
        // Starting from 0 it moves a quarter of the gap: 90 / 4 = 22.5.
        assertEquals(22.5f, handler.heading, 0.01f);

        fix.setSpeed(1f);
        handler.onSensorChanged(north);
        // 1 m/s is 3.6 km/h, so the target falls back to the compass at 0. The heading again
        // closes a quarter of the gap: 22.5 - 22.5 / 4 = 16.875.
        assertEquals(16.875f, handler.heading, 0.01f);
        // Clears the static App.mapActivity reference so later tests do not see this test's
        // activity.
        App.mapActivity = null;
    }
}
