/*
 * Stand-in for Google Play Billing (not served by any registry): only the members this app calls,
 * under the names it calls them. It answers as the store does for a user who bought nothing.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code. */
    public int b() {
        return responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
