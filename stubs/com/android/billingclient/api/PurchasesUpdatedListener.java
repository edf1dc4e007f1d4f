package com.android.billingclient.api;

import java.util.List;

import app.tasks.PurchaseRecord;

/**
 * Stand-in for Play Billing's listener that hears of new purchases.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(PurchaseRecord result, List purchases);
}
