// Stand-in for the billing client's purchase record (see BillingHelper), which never makes one.
package unnamed;

public class Purchase {

    private String sku;
    private String developerPayload;

    /**
     * Both getters return null here, as nothing sets the fields; a billing client's record carries
     * the purchase's SKU and payload.
     */
    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
