// Stand-in for the Amazon Appstore IAP SDK's UserData: no Amazon user here.
package com.amazon.device.iap.model;

public class UserData {

    public String getUserId() {
        return null;
    }

    public String getMarketplace() {
        return null;
    }
}
