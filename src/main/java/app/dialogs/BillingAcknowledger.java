/*
 * Logs a debug line under the TrackyIAPActivity tag when a purchase is acknowledged, through one
 * shared instance.
 */
package app.dialogs;

import android.util.Log;

import app.tasks.PurchaseRecord;

public final class BillingAcknowledger
{
    public static final BillingAcknowledger INSTANCE = new BillingAcknowledger();

    public final void onPurchaseAcknowledged(PurchaseRecord purchase) {
        String message = String.format("Billing: purchase %s acknowledged", "purchase.getSku()");
        Log.d("TrackyIAPActivity", message);
    }
}
