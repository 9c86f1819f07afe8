/*
 * Stand-in for Google Play Billing (not served by any registry): only the members this app calls,
 * under the names it calls them. It answers as the store does for a user who bought nothing.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** A purchase as the store reports it; this stand-in's store never reports one. */
public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final List<String> products = new ArrayList<>();
    private int purchaseState;
    private String purchaseToken = "";
    private boolean acknowledged;

    private Purchase() {
    }

    public List<String> getProducts() {
        return products;
    }

    /** The products. */
    public List<String> b() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** The purchase state. */
    public int c() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The purchase token. */
    public String d() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** Whether it is acknowledged. */
    public boolean f() {
        return acknowledged;
    }
}
