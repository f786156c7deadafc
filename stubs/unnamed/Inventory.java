// Stand-in for the billing client's inventory of owned items (see BillingHelper): it owns nothing.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Always false here, since nothing fills the map; the billing client's inventory holds the
     * purchases it queried.
     */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
