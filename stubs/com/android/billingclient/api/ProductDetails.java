/*
 * Stand-in for Google Play Billing (not served by any registry): only the members this app calls,
 * under the names it calls them. It answers as the store does for a user who bought nothing.
 */
package com.android.billingclient.api;

/** A product for sale; this stand-in's store sells none. */
public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        private String formattedPrice = "";

        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** The formatted price. */
        public String a() {
            return formattedPrice;
        }
    }

    private String productId = "";
    private OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

    private ProductDetails() {
    }

    public String getProductId() {
        return productId;
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    /** The one-time offer. */
    public OneTimePurchaseOfferDetails a() {
        return offer;
    }
}
