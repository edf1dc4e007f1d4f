package app.tasks;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.dialogs.SkuDetailsCallback;

/**
 * Stand-in for the Play Billing library's product details query: asks the billing service for
 * the details of the given products and hands the answer to the callback on the client's
 * main-thread handler.
 */
public final class SkuDetailsQuery implements Callable {
    public final com.android.billingclient.api.b_2 client;
    public final String skuType;
    public final List<SkuEntry> skus;
    public final SkuDetailsCallback callback;

    public SkuDetailsQuery(com.android.billingclient.api.b_2 client, String skuType, List<SkuEntry> skus, SkuDetailsCallback callback) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.callback = callback;
    }

    @Override
    public Object call() {
        ArrayList<String> ids = new ArrayList<>();
        for (SkuEntry entry : skus) {
            ids.add(entry.sku);
        }
        Bundle request = new Bundle();
        // All product ids go in one request here, whereas the library splits them into calls of at
        // most 20 ids each.
        request.putStringArrayList("ITEM_ID_LIST", ids);
        PurchaseRecord result;
        ArrayList<SkuDetails> details = null;
        try {
            Bundle answer = client.f.getSkuDetails(3, client.e.getPackageName(), skuType, request);
            result = new PurchaseRecord(a3.a_2.a(answer, "BillingClient"), a3.a_2.d(answer, "BillingClient"));
            if (result.responseCode == 0) {
                details = new ArrayList<>();
                ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
                if (list != null) {
                    for (String json : list) {
                        details.add(new SkuDetails(json));
                    }
                }
            }
        } catch (Exception e) {
            a3.a_2.f("BillingClient", "querySkuDetailsAsync got an exception: " + e);
            result = BillingResponses.NOT_READY;
            details = null;
        }
        final PurchaseRecord response = result;
        final List<SkuDetails> found = details;
        client.c.post(() -> callback.onSkuDetailsResponse(response, found));
        return null;
    }
}
