package app.tasks;

/**
 * Stand-in for the Play Billing library's acknowledge parameters: the token of the purchase.
 */
public final class AcknowledgeParams {
    public String purchaseToken;
}
