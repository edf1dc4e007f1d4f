package app.tasks;

/**
 * Stand-in for the Play Billing library's billing result: the response code (0 is OK) and a
 * message telling what went on.
 */
public final class PurchaseRecord {
    public final int responseCode;
    public final String debugMessage;

    public PurchaseRecord(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
