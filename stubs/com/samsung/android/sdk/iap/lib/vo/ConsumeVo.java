// Stand-in for the Samsung IAP SDK's ConsumeVo: nothing is consumed here, so none is ever made;
// its getters answer empty.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {

    public int getStatusCode() {
        return -1;
    }

    public String getPurchaseId() {
        return null;
    }
}
