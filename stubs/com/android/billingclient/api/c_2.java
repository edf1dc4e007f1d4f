/*
 * Asks the billing service once for the purchases of one type and wraps the result, following no
 * continuation token, unlike Play Billing, which keeps asking while the service returns one.
 */
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.tasks.BillingResponses;
import app.tasks.PurchaseRecord;

/**
 * Stand-in for Play Billing's purchases query: asks the service for the purchases of one type.
 */
public class c_2 implements Callable<Purchase.a_2> {
    public final b_2 client;
    public final String skuType;

    public c_2(b_2 client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public Purchase.a_2 call() throws Exception {
        Bundle answer;
        try {
            answer = client.f.getPurchases(3, client.e.getPackageName(), skuType, null);
        } catch (Exception e) {
            a3.a_2.f("BillingClient", "Got an exception trying to get purchases: " + e);
            return new Purchase.a_2(BillingResponses.NOT_READY, null);
        }
        PurchaseRecord result = new PurchaseRecord(a3.a_2.a(answer, "BillingClient"), a3.a_2.d(answer, "BillingClient"));
        if (result.responseCode != 0) {
            return new Purchase.a_2(result, null);
        }
        ArrayList<Purchase> purchases = new ArrayList<>();
        ArrayList<String> list = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (list != null) {
            for (String json : list) {
                purchases.add(new Purchase(json));
            }
        }
        return new Purchase.a_2(result, purchases);
    }
}
