package app.tasks;

import app.dialogs.SkuDetailsCallback;

/**
 * Stand-in for the Play Billing library's timeout of a product details query: tells the
 * callback that the service did not answer in time.
 */
public final class SkuDetailsTimeout implements Runnable {
    public final SkuDetailsCallback callback;

    public SkuDetailsTimeout(SkuDetailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSkuDetailsResponse(BillingResponses.TIMED_OUT, null);
    }
}
