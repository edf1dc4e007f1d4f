package app.tasks;

/**
 * Stand-in for the Play Billing library's results that the client gives without asking the
 * store.
 */
public final class BillingResponses {
    public static final PurchaseRecord OK = new PurchaseRecord(0, "");
    public static final PurchaseRecord NOT_READY = new PurchaseRecord(-1, "The billing service is not connected.");
    public static final PurchaseRecord UNSUPPORTED = new PurchaseRecord(-2, "This client does not support the feature.");
    public static final PurchaseRecord TIMED_OUT = new PurchaseRecord(-3, "The billing service did not answer in time.");
    public static final PurchaseRecord INVALID_TOKEN = new PurchaseRecord(5, "The purchase token is empty.");
    public static final PurchaseRecord INVALID_SKU_TYPE = new PurchaseRecord(5, "The SKU type is empty.");
    public static final PurchaseRecord INTERNAL_ERROR = new PurchaseRecord(6, "An internal error occurred.");
}
