/*
 * Checks the live sharing client against a local server whose URL setUp stores as trackme_server,
 * and whose calls list and users map record what the client sent. setUp also clears the static
 * session and sends a sticky battery broadcast at 45 of a 50 scale. This way every test starts
 * without a login and with a known battery level. The round-trip test calls login, start, update
 * and stop in that order, and the server's call log is checked against the same order.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.location.Location;
import android.preference.PreferenceManager;

import org.oscim.app.RecordingService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.location.LocationTracker;
import server.LiveSharingServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    private LiveSharingServer server;

    @Before
    public void setUp() throws Exception {
        server = new LiveSharingServer();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("trackme_server", server.baseUrl()).commit();
        // Reset here because session is static and lives across tests.
        OnlineService.session = null;
        // 45 on a scale of 50 is 90 percent, the value expected at index 3 of the first stored
        // position.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharingRoundTripReachesTheServer() {
        OnlineService service = new OnlineService(null);
        service.loginUser();
        service.startTracking();
        Location l = new Location("gps");
        l.setLatitude(52.3702163);
        l.setLongitude(4.8951679);
        l.setSpeed(3.47f);
        service.updateTracking(l);
        service.stopTracking();

        assertEquals("[LoginUser, StartTracking, UpdateTracking, StopTracking]", server.calls.toString());
        LiveSharingServer.User user = server.users.get(TrackMePrefs.getUuid());
        // Latitude 52.3702163 multiplied by 1e6, with the fraction dropped, gives 52370216.
        assertEquals(52370216L, user.positions.get(0)[0]);
        assertEquals(34L, user.positions.get(0)[2]);
        assertEquals(90L, user.positions.get(0)[3]);
        assertFalse(user.tracking);
        assertFalse(OnlineService.status.error);
    }

    /** Stopped just after it starts, the service ends instead of going on. */
    @Test
    public void anInterruptJustAfterStartEndsTheService() throws Exception {
        // Unlike the other tests, which pass null, this one gives the service a tracker built on a
        // Robolectric RecordingService.
        OnlineService service = new OnlineService(new LocationTracker(RuntimeEnvironment.getApplication(),
                Robolectric.buildService(RecordingService.class).get(), false));
        service.start();
        // Interrupting right after start must end the thread. join waits at most 3 s before
        // isAlive is checked.
        service.interrupt();
        service.join(3000);
        assertFalse(service.isAlive());
    }

    @Test
    public void rejectedPincodeShowsTheServersMessage() {
        OnlineService service = new OnlineService(null);
        service.loginUser();
        // A two-digit pincode is refused, and the status then carries the server's own message
        // text.
        assertFalse(service.configureUser("walker", "12"));
        assertTrue(OnlineService.status.error);
        assertEquals("pincode must be 4 digits", OnlineService.status.message);
        // After the failed attempt, a four-digit pincode still succeeds and the name reaches the
        // server under this device's uuid.
        assertTrue(service.configureUser("walker", "1234"));
        assertEquals("walker", server.users.get(TrackMePrefs.getUuid()).name);
    }
}
