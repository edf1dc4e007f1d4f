package com.android.billingclient.api;

import android.app.Activity;

import app.tasks.ConnectionListener;
import app.tasks.PurchaseFlowParams;
import app.tasks.PurchaseRecord;

/**
 * Stand-in for the Play Billing client type: connecting and starting the purchase flow.
 */
public abstract class a_2 {
    /** Connects to the billing service; the listener hears the outcome. */
    public abstract void b(ConnectionListener listener);

    /** Starts the purchase flow for the product in the params. */
    public abstract PurchaseRecord a(Activity activity, PurchaseFlowParams params);
}
