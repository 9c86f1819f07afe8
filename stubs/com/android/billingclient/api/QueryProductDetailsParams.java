/*
 * Stand-in for Google Play Billing (not served by any registry): only the members this app calls,
 * under the names it calls them. It answers as the store does for a user who bought nothing.
 */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<q_2.b_2> productList;

    private QueryProductDetailsParams(List<q_2.b_2> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<q_2.b_2> productList;

        public Builder setProductList(List<q_2.b_2> productList) {
            this.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }
}
