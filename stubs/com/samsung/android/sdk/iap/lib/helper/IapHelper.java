// Stand-in for the Samsung IAP SDK's IapHelper: no Samsung store here, and nothing in the app
// constructs its Samsung billing; the app's calls compile and are never answered.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;

public class IapHelper {

    private IapHelper() {
    }

    public static IapHelper getInstance(Context context) {
        return new IapHelper();
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
    }

    public void startPayment(String itemId, String passThroughParam, final OnPaymentListener listener) {
    }
}
