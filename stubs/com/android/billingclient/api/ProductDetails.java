// Stand-in for Google Play Billing's ProductDetails: the app reads none of its fields, so it only
// carries its product id to the purchase flow.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
