/*
 * Stand-in for Google Play Billing (not served by any registry): only the members this app calls,
 * under the names it calls them. It answers as the store does for a user who bought nothing.
 */
package com.android.billingclient.api;

/** The product-details query (QueryProductDetailsParams' product entry, under its short names). */
public class q_2 {
    /** One product to query: id and type. */
    public static final class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static final class a_2 {
            private String productId;
            private String productType;

            /** Sets the product id. */
            public a_2 b(String productId) {
                this.productId = productId;
                return this;
            }

            /** Sets the product type. */
            public a_2 c(String productType) {
                this.productType = productType;
                return this;
            }

            /** Builds the product entry. */
            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
