// Stand-in for the Samsung IAP SDK's IapHelper: no Samsung store here. Nothing is owned, nothing
// is consumed, and a payment answers as cancelled by the user (error code 1) with no purchase.
// Answers are posted to the main thread.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

public class IapHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private IapHelper() {
    }

    public static IapHelper getInstance(Context context) {
        return new IapHelper();
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        handler.post(() -> listener.onGetOwnedProducts(new ErrorVo(0, ""), new ArrayList<OwnedProductVo>()));
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        handler.post(() -> listener.onConsumePurchasedItems(new ErrorVo(0, ""), new ArrayList<ConsumeVo>()));
    }

    public void startPayment(String itemId, String passThroughParam, final OnPaymentListener listener) {
        handler.post(() -> listener.onPayment(new ErrorVo(1, "Payment canceled"), null));
    }
}
