// Stand-in for Google Play Billing's SkuDetails: the app reads none of its fields, so it only
// carries its SKU to the purchase flow.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
