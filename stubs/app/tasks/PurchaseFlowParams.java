package app.tasks;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Stand-in for the Play Billing library's purchase flow parameters: the details of the
 * products to buy.
 */
public final class PurchaseFlowParams {
    public ArrayList<SkuDetails> skuDetailsList;

    public static final class Builder {
        public ArrayList<SkuDetails> skuDetailsList;

        public PurchaseFlowParams build() {
            PurchaseFlowParams params = new PurchaseFlowParams();
            params.skuDetailsList = skuDetailsList;
            return params;
        }
    }
}
