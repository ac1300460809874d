package playbilling;

/**
 * Stand-in for Google Play Billing's BillingResult: a response code (0 OK, 1 USER_CANCELED,
 * 5 DEVELOPER_ERROR, -1 SERVICE_DISCONNECTED, ...) and a debug message.
 */
public final class BillingResponse {

    public final int responseCode;
    public final String debugMessage;

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
