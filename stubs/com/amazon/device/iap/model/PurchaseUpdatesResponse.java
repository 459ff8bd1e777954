// Stand-in for the Amazon Appstore IAP SDK's PurchaseUpdatesResponse: the app reads nothing from it.
package com.amazon.device.iap.model;

public class PurchaseUpdatesResponse {
}
