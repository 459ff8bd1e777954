// Stand-in for the Amazon Appstore IAP SDK's ProductDataResponse: the app reads nothing from it.
package com.amazon.device.iap.model;

public class ProductDataResponse {
}
