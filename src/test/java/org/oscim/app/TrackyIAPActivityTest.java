/*
 * Tests the purchase screen in three states: before any purchase, when the upgrade button is
 * pressed before product details arrive, and after a purchase sent through the billing client,
 * which must be acknowledged, unlock the app and move on to the map. App.purchased and
 * App.mapActivity are static, so they are reset both before and after each test.
 */
package org.oscim.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import trackthisout_tracky.com.R;

@RunWith(RobolectricTestRunner.class)
public class TrackyIAPActivityTest {

    /**
     * One method carries both annotations, so the unpaid state holds at the start of every test
     * and is restored even when a test buys.
     */
    @Before
    @After
    public void unpaid() {
        App.purchased = false;
        App.mapActivity = null;
    }

    /** Opens the purchase screen and lets the billing connection and the ad load finish. */
    private static TrackyIAPActivity open() {
        TrackyIAPActivity activity = Robolectric.buildActivity(TrackyIAPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidShowsTheUpgradeOffer() {
        TrackyIAPActivity activity = open();

        assertFalse(App.purchased);
        assertFalse(App.hasLicense());
        // With no licence the details view is visible and the button reads the upgrade string.
        assertEquals(View.VISIBLE, activity.detailsView.getVisibility());
        assertEquals(activity.getString(R.string.upgrade), activity.upgradeButton.getText().toString());
        assertFalse(activity.adLoaded);
        // Nothing is launched just by opening the screen unpaid, and the activity stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void upgradeWithoutProductDetailsTakesThePlayStoreShortcut() {
        TrackyIAPActivity activity = open();

        activity.upgradeButton.performClick();

        // No store app answers market:// here, so the shortcut tells so.
        assertNull(activity.skuDetails);
        assertEquals("cannot start Play Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseIsAcknowledgedAndUnlocksTheApp() throws Exception {
        TrackyIAPActivity activity = open();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The purchase goes in through the billingClient the activity itself holds, so what the
        // asserts check is the activity's response to it.
        Purchase purchase = ((b_2) activity.billingClient).addPurchase("noads_upgrade", "token-1");

        assertTrue(purchase.c.getBoolean("acknowledged"));
        assertTrue(App.purchased);
        assertTrue(App.hasLicense());
        assertEquals(activity.getString(R.string.permissions_ok), ShadowToast.getTextOfLatestToast());
        // Unlocking ends by starting MapActivity. The null check at open shows it was not started
        // before the purchase.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
    }
}
