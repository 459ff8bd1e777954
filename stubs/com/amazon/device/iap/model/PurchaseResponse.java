// Stand-in for the Amazon Appstore IAP SDK's PurchaseResponse: no purchase is made here, so it
// always reports a failed request with no receipt and no user.
package com.amazon.device.iap.model;

public class PurchaseResponse {

    public RequestStatus getRequestStatus() {
        return RequestStatus.FAILED;
    }

    public Receipt getReceipt() {
        return null;
    }

    public UserData getUserData() {
        return null;
    }

    public enum RequestStatus {
        SUCCESSFUL, FAILED
    }
}
