// Stand-in for the Amazon Appstore IAP SDK's PurchasingService: no Amazon store here, and the app
// registers no listener, so a purchase is never answered and nothing is paid.
package com.amazon.device.iap;

import com.amazon.device.iap.model.FulfillmentResult;

public class PurchasingService {

    public static void purchase(String sku) {
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
    }
}
