/*
 * Tests where the boot screen leads: to the purchase screen without a licence, to MapActivity
 * carrying the opening file's URI once a purchase exists, and, while permissions are missing,
 * through the permission request and then the battery-exemption settings screen. unpaid runs both
 * before and after each test, so the static purchase flag and map activity never carry over
 * between tests, and it also fetches the application the shadows act on.
 */
package org.oscim.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {
    private Application app;

    @Before
    @After
    public void unpaid() {
        App.purchased = false;
        App.mapActivity = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** What the user grants on the boot screen: the permissions it asks for and the battery exemption. */
    private void grantAll(BootActivity boot) {
        shadowOf(app).grantPermissions(boot.permissions);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @Test
    public void withoutLicenceItOpensThePurchaseScreen() {
        // A first BootActivity is only created to read the permission list it asks for; a second
        // one, fully set up, is the one whose next screen is checked.
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).create().get();
        grantAll(boot);

        // Started with everything granted, this boot screen moves on during setup without its OK
        // button.
        Robolectric.buildActivity(BootActivity.class).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackyIAPActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withAPurchaseItOpensTheMapWithTheFileItWasOpenedWith() throws Exception {
        TrackyIAPActivity shop = Robolectric.buildActivity(TrackyIAPActivity.class).setup().get();
        // Runs the main-looper work queued while the shop started before the purchase is added.
        shadowOf(Looper.getMainLooper()).idle();
        ((b_2) shop.billingClient).addPurchase("noads_upgrade", "token-boot");
        // Clears what the shop itself started so the next started activity read below comes from
        // the boot screen.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(App.hasLicense());

        Uri file = Uri.parse("content://files/track.gpx");
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).create().get();
        grantAll(boot);
        Robolectric.buildActivity(BootActivity.class, new Intent(Intent.ACTION_VIEW, file)).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The VIEW intent's URI is handed on unchanged as the map screen's data.
        assertEquals(file, next.getData());
    }

    @Test
    public void withoutPermissionsOkAsksForThemAndThenForTheBatteryExemption() {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // Without grants nothing is started during setup.
        assertNull(shadowOf(app).getNextStartedActivity());

        boot.findViewById(R.id.buttonOk).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(boot).getLastRequestedPermission();
        // The permission request uses code 122, which the result call below repeats.
        assertEquals(122, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));

        // A zero-filled array reports PERMISSION_GRANTED, whose value is 0, for every requested
        // permission.
        int[] granted = new int[request.requestedPermissions.length];
        boot.onRequestPermissionsResult(122, request.requestedPermissions, granted);

        // Only once the permissions are granted does the exemption request follow, addressed to
        // this package by a package: URI.
        ShadowActivity.IntentForResult battery = shadowOf(boot).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        assertEquals("package:" + app.getPackageName(), battery.intent.getData().toString());
        // The boot screen stays open, OK still visible, while the exemption answer is pending.
        assertEquals(View.VISIBLE, boot.okButton.getVisibility());
        assertFalse(boot.isFinishing());
    }
}
