package app.tasks;

/**
 * Stand-in for the Play Billing library's entry of one product id asked for in a product
 * details query.
 */
public final class SkuEntry {
    public final String sku;

    public SkuEntry(String sku) {
        this.sku = sku;
    }
}
