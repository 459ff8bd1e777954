// Stand-in for the Samsung IAP SDK's OwnedProductVo: nothing is owned here, so none is ever made;
// its getters answer empty.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {

    public boolean getIsConsumable() {
        return false;
    }

    public String getPurchaseId() {
        return null;
    }

    public String getItemId() {
        return null;
    }
}
