/*
 * Upgrade screen that unlocks the app through an in-app purchase or sends the user onward.
 * onCreate wires the upgrade and try buttons, starts a background task, loads a full-page ad that
 * opens the map when closed, and creates a billing client. When the hasIAP flag is set, the client
 * is connected. Once setup succeeds, existing purchases are checked, which may set App.purchased
 * and go straight to the map. Otherwise the details are shown and the product noads_upgrade is
 * queried. onResume finishes the screen as soon as a license exists.
 */
package org.oscim.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import app.ads.AdRequestData;
import app.ads.FullPageAd;
import app.ads.FullPageAdListener;
import app.base.MapActivityContext;
import app.billing.BillingLog;
import app.dialogs.ActionClickListener2;
import app.dialogs.ClickListener;
import app.dialogs.ErrorLog;
import app.dialogs.PurchaseListener;
import app.dialogs.SkuDetailsCallback;
import app.dialogs.TaskRunnable;

import app.tasks.BillingResponses;
import app.tasks.ConnectionListener;
import app.tasks.PurchaseRecord;
import app.tasks.SkuDetailsQuery;
import app.tasks.SkuDetailsTimeout;
import app.tasks.SkuEntry;

import app.text.MessageBuilder;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import trackthisout_tracky.com.R;

public class TrackyIAPActivity extends MapActivityContext {
    public static final int IDLE_CODE = 0;

    public ViewGroup detailsView;
    public Button upgradeButton;
    public FullPageAd adView;
    /**
     * Set once the ad has loaded; this class only writes it.
     */
    public boolean adLoaded;
    public com.android.billingclient.api.a_2 billingClient;
    public SkuDetails skuDetails;

    public final void checkIfUserBoughtNoAds() {
        Log.d("TrackyIAPActivity", "Billing: checkIfUserBoughtNoAds");

        // Does nothing while no billing client exists, including after a failed setup has cleared
        // it.
        if (billingClient != null) {
            com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) billingClient;
            Purchase.a_2 purchases;
            // When c() returns false, a result with the NOT_READY code is built instead of
            // querying.
            if (!client.c()) {
                purchases = new Purchase.a_2(BillingResponses.NOT_READY, null);
            } else if (TextUtils.isEmpty("inapp")) {
                BillingLog.warn("BillingClient", "Please provide a valid SKU type.");
                purchases = new Purchase.a_2(BillingResponses.INVALID_SKU_TYPE, null);
            } else {
                Future future = client.g(new c_2(client, "inapp"), 5000L, null, client.c);
                try {
                    // Waits at most 5000 ms for the purchase query. A timeout or cancellation
                    // becomes TIMED_OUT and any other failure becomes INTERNAL_ERROR, so these
                    // failures turn into result codes rather than being thrown.
                    purchases = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    purchases = new Purchase.a_2(BillingResponses.TIMED_OUT, null);
                } catch (Exception e) {
                    purchases = new Purchase.a_2(BillingResponses.INTERNAL_ERROR, null);
                }
            }
            // Any purchased in-app item counts: one item sets purchased to true, which makes
            // hasLicense true even when the license resource flag is false.
            App.purchased = purchases.a.size() > 0;
            Log.d("TrackyIAPActivity", String.format("Billing: purchased %b (#items: %d)", App.purchased, purchases.a.size()));

            if (App.hasLicense()) {
                // we can start app
                App.showToast(getResources().getString(R.string.permissions_ok), Toast.LENGTH_LONG);
                // Hides the purchase details before leaving for the map screen.
                detailsView.setVisibility(View.INVISIBLE);
                startMapActivity();
            }
        }
    }

    /**
     * The listener of the billing connection; it also receives the product details.
     */
    public abstract static class SkuListener implements ConnectionListener {
        public final TrackyIAPActivity activity;

        public SkuListener(TrackyIAPActivity activity) {
            this.activity = activity;
        }
    }

    public final void startMapActivity() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TrackyIAPActivity", "onCreate");

        setContentView(R.layout.activity_trackyiap);
        detailsView = findViewById(R.id.details);
        // The details stay hidden until billing setup either fails or finds no purchase, so a
        // licensed user is not shown the offer.
        detailsView.setVisibility(View.INVISIBLE);

        upgradeButton = findViewById(R.id.buttonUpgrade);
        // The label depends on the build: upgrade when in-app purchase is available, buy
        // otherwise.
        upgradeButton.setText(App.resources.getString(App.hasIap() ? R.string.upgrade : R.string.buy));
        upgradeButton.setOnClickListener(new ActionClickListener2(this));

        Button tryButton = findViewById(R.id.buttonTry);
        tryButton.setOnClickListener(new ClickListener(this));

        // Runs TaskRunnable on its own thread, so it does not block onCreate on the main thread.
        new Thread(new TaskRunnable(this)).start();

        // Interstitial Ad
        adView = new FullPageAd(this);
        adView.setUnitId(getResources().getString(R.string.FullPageAdUnitID_TrackyIAP));
        adView.load(new AdRequestData.Builder().build());

        adView.setListener(new FullPageAdListener() {
            @Override
            public void onClosed() {
                // Closing the ad opens the map and preloads another ad for the next showing.
                Log.d("TrackyIAPActivity", "onAdClosed");
                // reload next interstitial ad
                adView.load(new AdRequestData.Builder().build());
                startMapActivity();
            }

            @Override
            public void onLoaded() {
                Log.d("TrackyIAPActivity", "onAdLoaded");
                adLoaded = true;
            }

            @Override
            public void onFailedToLoad(int errorCode) {
                Log.d("TrackyIAPActivity", "onAdFailedToLoad");
            }
        });

        Log.d("TrackyIAPActivity", "Billing: init");
        PurchaseListener purchaseListener = new PurchaseListener(this);
        billingClient = new com.android.billingclient.api.b_2(null, true, this, purchaseListener);

        // Without in-app purchase no connection is made and the details are shown at once.
        if (App.hasIap()) {
            billingClient.b(new SkuListener(this) {
                @Override
                public void onDisconnected() {
                    Log.w("TrackyIAPActivity", "Billing: onBillingServiceDisconnected");

                    // try again to connect
                    try {
                        // Reconnects with the same listener after a one-second pause, unless a
                        // failed setup has already cleared the client. The sleep blocks whichever
                        // thread delivers this callback.
                        if (billingClient != null) {
                            // wait a moment before connecting again
                            Thread.sleep(1000);
                            billingClient.b(this);
                        }
                    } catch (Exception e) {
                        ErrorLog.log(e, MessageBuilder.begin("Billing: exception "), "TrackyIAPActivity");
                    }
                }

                @Override
                public void onSetupFinished(PurchaseRecord r) {
                    Log.d("TrackyIAPActivity", String.format("Billing: onBillingSetupFinished: %s (%d)", r.debugMessage, r.responseCode));
                    // The BillingClient is ready. You can query purchases here.
                    if (r.responseCode == 0) {
                        Log.d("TrackyIAPActivity", "Billing: onBillingSetupFinished ok");
                        ArrayList<String> skuList = new ArrayList<>();
                        skuList.add("noads_upgrade");
                        ArrayList<String> skus = new ArrayList<>(skuList);

                        // Purchases are checked first, so only users still without a license go on
                        // to the product query.
                        checkIfUserBoughtNoAds();
                        if (!App.hasLicense()) {
                            detailsView.setVisibility(View.VISIBLE);
                            SkuDetailsCallback callback = new SkuDetailsCallback(this);
                            com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) billingClient;
                            if (!client.c()) {
                                callback.onSkuDetailsResponse(BillingResponses.NOT_READY, null);
                            } else if (TextUtils.isEmpty("inapp")) {
                                BillingLog.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                                callback.onSkuDetailsResponse(BillingResponses.INVALID_SKU_TYPE, null);
                            } else {
                                ArrayList<SkuEntry> skuEntries = new ArrayList<>();
                                for (String sku : skus) {
                                    // An empty SKU aborts with IllegalArgumentException; the
                                    // single SKU in this list is never empty.
                                    if (TextUtils.isEmpty(sku)) {
                                        throw new IllegalArgumentException("SKU must be set.");
                                    }
                                    skuEntries.add(new SkuEntry(sku));
                                }
                                // The product query is given 30000 ms. If this call returns null,
                                // the callback is answered at once with the code from f() instead
                                // of waiting for a query result.
                                if (client.g(new SkuDetailsQuery(client, "inapp", skuEntries, callback), 30000L,
                                        new SkuDetailsTimeout(callback), client.d()) == null) {
                                    callback.onSkuDetailsResponse(client.f(), null);
                                }
                            }
                        }
                    } else {
                        // Once the client is cleared, checkIfUserBoughtNoAds and the reconnect
                        // path do nothing further.
                        billingClient = null;
                        detailsView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else
            detailsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TrackyIAPActivity", "onResume");

        // Once a license exists, for example after a purchase or on returning from the map, this
        // screen closes itself.
        if (App.hasLicense()) {
            Log.d("TrackyIAPActivity", "finish");
            finish();
        }
    }

}
