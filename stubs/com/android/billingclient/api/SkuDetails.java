package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's product details, read from the service's JSON.
 */
public class SkuDetails {
    public final JSONObject details;

    public SkuDetails(String json) throws JSONException {
        this.details = new JSONObject(json);
    }

    /** The product id. */
    public String a() {
        return details.optString("productId");
    }
}
