package app.tasks;

/**
 * Stand-in for the Play Billing library's listener of the connection to the billing service.
 */
public interface ConnectionListener {
    void onDisconnected();

    void onSetupFinished(PurchaseRecord result);
}
