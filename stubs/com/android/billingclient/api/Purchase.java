// Stand-in for Google Play Billing's Purchase: made only by the stand-in BillingClient when a
// test has set it to paid. Its original JSON has orderId, productId, purchaseToken and
// purchaseState (0 = purchased, as in Play's purchase JSON); the signature is a plain string.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String originalJson;

    Purchase(String sku, int number) {
        this.sku = sku;
        this.purchaseToken = "stand-in-token-" + number;
        this.originalJson = "{\"orderId\":\"GPA.0000-0000-0000-" + number + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseState\":0}";
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "stand-in-signature-" + purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
