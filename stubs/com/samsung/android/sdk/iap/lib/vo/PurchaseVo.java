// Stand-in for the Samsung IAP SDK's PurchaseVo: no payment succeeds here, so none is ever made;
// its getters answer empty.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {

    public String getPassThroughParam() {
        return null;
    }

    public String getItemId() {
        return null;
    }

    public String getPurchaseId() {
        return null;
    }

    public boolean getIsConsumable() {
        return false;
    }

    public String getUdpSignature() {
        return null;
    }

    public String getJsonString() {
        return null;
    }

    public String dump() {
        return "";
    }
}
