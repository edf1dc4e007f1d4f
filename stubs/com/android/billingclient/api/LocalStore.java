/*
 * Billing calls are answered from an in-memory list under the instance lock: acknowledging sets
 * the stored purchase's flag, and listing returns every stored purchase whatever skuType or
 * continuationToken is given, where the Play Store service filters and pages.
 */
package com.android.billingclient.api;

import android.os.Bundle;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service, in this process: it sells nothing (product
 * details and the purchase flow answer that billing is unavailable) and holds only the purchases
 * a test hands in through {@link b_2#addPurchase}.
 */
public final class LocalStore implements a3.d_2 {
    private final ArrayList<Purchase> purchases = new ArrayList<>();

    private static Bundle answer(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", message);
        return bundle;
    }

    public synchronized void add(Purchase purchase) {
        purchases.add(purchase);
    }

    @Override
    public synchronized Bundle p5(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        for (Purchase purchase : purchases) {
            if (purchaseToken.equals(purchase.c.optString("purchaseToken"))) {
                try {
                    purchase.c.put("acknowledged", true);
                } catch (JSONException e) {
                    return answer(6, e.toString());
                }
                return answer(0, "");
            }
        }
        return answer(8, "No purchase with this token.");
    }

    @Override
    public Bundle J4(int apiVersion, String packageName, String sku, String skuType, String developerPayload) {
        return answer(3, "Billing is unavailable.");
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String skuType, String continuationToken) {
        Bundle bundle = answer(0, "");
        ArrayList<String> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            list.add(purchase.c.toString());
        }
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", list);
        return bundle;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String skuType, Bundle skus) {
        return answer(3, "Billing is unavailable.");
    }
}
