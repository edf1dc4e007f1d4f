package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.tasks.BillingResponses;
import app.tasks.CallableTask;
import app.tasks.ConnectionListener;
import app.tasks.PurchaseFlowParams;
import app.tasks.PurchaseRecord;

/**
 * Stand-in for the Play Billing client. It connects to {@link LocalStore}, which answers unpaid:
 * no purchases, and billing unavailable for product details and the purchase flow. Only a test's
 * own call to {@link #addPurchase} gives it a purchase.
 */
public class b_2 extends a_2 {
    /** Library version sent with service calls. */
    public final String b;
    /** Main-thread handler. */
    public final Handler c;
    public final Context e;
    /** The billing service. */
    public final a3.d_2 f;
    /** Whether the service can acknowledge purchases. */
    public boolean k;

    public final PurchasesUpdatedListener listener;
    private volatile boolean ready;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BillingClient");
        thread.setDaemon(true);
        return thread;
    });

    public b_2(String version, boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.b = version == null ? "stand-in" : version;
        this.c = new Handler(Looper.getMainLooper());
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.f = new LocalStore();
        this.listener = listener;
    }

    /** Whether the client is connected. */
    public boolean c() {
        return ready;
    }

    @Override
    public void b(ConnectionListener connectionListener) {
        if (ready) {
            connectionListener.onSetupFinished(BillingResponses.OK);
            return;
        }
        c.post(() -> {
            ready = true;
            k = true;
            connectionListener.onSetupFinished(BillingResponses.OK);
        });
    }

    /**
     * Runs the call on the client's worker thread; when it has not ended within the timeout, it
     * is cancelled and onTimeout runs on the handler.
     */
    public Future g(Callable callable, long timeout, Runnable onTimeout, Handler handler) {
        Future future = executor.submit(callable);
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, (long) (timeout * 0.95));
        }
        return future;
    }

    /** The handler that callbacks run on. */
    public Handler d() {
        return c;
    }

    /** The result to report when a call could not be started. */
    public PurchaseRecord f() {
        return ready ? BillingResponses.INTERNAL_ERROR : BillingResponses.NOT_READY;
    }

    @Override
    public PurchaseRecord a(Activity activity, PurchaseFlowParams params) {
        if (!ready) {
            return BillingResponses.NOT_READY;
        }
        SkuDetails details = params.skuDetailsList.get(0);
        try {
            Bundle answer = (Bundle) g(new CallableTask(this, details, "inapp"), 5000L, null, c).get(5000L, TimeUnit.MILLISECONDS);
            return new PurchaseRecord(a3.a_2.a(answer, "BillingClient"), a3.a_2.d(answer, "BillingClient"));
        } catch (Exception ex) {
            return BillingResponses.INTERNAL_ERROR;
        }
    }

    /**
     * For tests only: the store records a purchase of the product, not yet acknowledged, and the
     * client's listener hears of it as the end of a purchase flow.
     */
    public Purchase addPurchase(String sku, String purchaseToken) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", sku);
        json.put("purchaseToken", purchaseToken);
        json.put("purchaseState", 1);
        json.put("acknowledged", false);
        Purchase purchase = new Purchase(json.toString());
        ((LocalStore) f).add(purchase);
        ArrayList<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(BillingResponses.OK, purchases);
        return purchase;
    }
}
