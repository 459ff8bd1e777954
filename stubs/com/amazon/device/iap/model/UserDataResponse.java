// Stand-in for the Amazon Appstore IAP SDK's UserDataResponse: no Amazon store here, so it
// reports NOT_SUPPORTED with no user.
package com.amazon.device.iap.model;

public class UserDataResponse {

    public RequestStatus getRequestStatus() {
        return RequestStatus.NOT_SUPPORTED;
    }

    public UserData getUserData() {
        return null;
    }

    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }
}
