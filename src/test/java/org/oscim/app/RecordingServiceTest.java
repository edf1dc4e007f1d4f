/*
 * Checks under Robolectric that the recording service, given a 5.5 s record delay and an enabled
 * GPS feed, leaves the early fixes out of its active track, keeps the later ones and posts a
 * notification titled "RECORDING". Permissions, the GPS provider, the delay and the server
 * preference are all set before the service is created and started.
 */
package org.oscim.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.track.Track;

@RunWith(RobolectricTestRunner.class)
public class RecordingServiceTest {

    @Test
    public void recordingAddsFixesAfterTheDelayUnderANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are granted and the GPS provider is enabled, so the fixes
        // simulated below come from an enabled provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UserAttribs.getInstance().setRecordTrackDelay(5.5);
        // no live-sharing server on this machine: connections are refused
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("trackme_server", "http://127.0.0.1:9").commit();

        // create() runs onCreate, then startCommand(0, 1) runs onStartCommand with flags 0 and
        // start id 1.
        ServiceController<RecordingService> controller =
                Robolectric.buildService(RecordingService.class, RecordingService.createIntent(app)).create().startCommand(0, 1);
        RecordingService service = controller.get();
        // A fresh, empty track replaces the active one, so the count checked below holds only
        // points from this loop.
        service.activeTrack = new Track(null, true, false);

        // Eight fixes, each 0.0001° further north. Idling the main looper for 1 s after each one
        // moves the clock on, so fix i arrives about i seconds after the first. Fixes at 0 to 5 s
        // fall inside the 5.5 s delay, and those at 6 and 7 s give the expected 2.
        for (int i = 0; i < 8; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(52.0 + i * 0.0001);
            l.setLongitude(5.0);
            l.setSpeed(2f);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // fixes in the first 5.5 s (one a second) are not recorded
        assertEquals(2, service.activeTrack.trackPoints.size());

        // 101 is the notification id the test expects the service to post under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertNotNull(n);
        assertEquals("RECORDING", n.extras.getString(Notification.EXTRA_TITLE));
        // destroy() runs onDestroy on the service once the checks are done.
        controller.destroy();
    }
}
