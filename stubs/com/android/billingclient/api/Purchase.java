package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.tasks.PurchaseRecord;

/**
 * Stand-in for Play Billing's purchase, read from the service's JSON.
 */
public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The answer of a purchases query: its result and the purchases found (null on failure). */
    public static class a_2 {
        public final PurchaseRecord b;
        public final List<Purchase> a;

        public a_2(PurchaseRecord result, List<Purchase> purchases) {
            this.b = result;
            this.a = purchases;
        }
    }
}
