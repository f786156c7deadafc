// Stand-in for the billing client's result of a call (see BillingHelper).
package unnamed;

public class BillingResult {

    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;

    private final int response;

    BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
