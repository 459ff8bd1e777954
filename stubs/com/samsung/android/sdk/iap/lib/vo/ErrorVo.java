// Stand-in for the Samsung IAP SDK's ErrorVo: no Samsung store answers here, so none is ever
// made; its getters answer empty.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    public int getErrorCode() {
        return 0;
    }

    public String getErrorString() {
        return null;
    }
}
