/*
 * Purchasing callback that logs purchase responses whose status is not SUCCESSFUL. It also keeps
 * the user id and marketplace from successful user-data responses, while the product data and
 * purchase update callbacks do nothing.
 */
package pritetra.zalnovio.billing.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

public class AmazonBillingListener implements PurchasingListener {
    private static final String DBG_TAG = "b1ametw";

    /**
     * Both stay null until a SUCCESSFUL user-data response arrives.
     */
    private String currentUserId = null;
    private String currentMarketplace = null;

    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {

    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final PurchaseResponse.RequestStatus requestStatus = purchaseResponse.getRequestStatus();
        // Successful purchases are not handled here; only the non-success status is logged.
        if (requestStatus != PurchaseResponse.RequestStatus.SUCCESSFUL) {
            Log.w(DBG_TAG, "amazon purchase error:" + requestStatus);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {

    }

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();

        // FAILED and NOT_SUPPORTED leave the stored values as they were, so an earlier success is
        // kept after a later failure.
        switch (status) {
            case SUCCESSFUL:
                currentUserId = userDataResponse.getUserData().getUserId();
                currentMarketplace = userDataResponse.getUserData().getMarketplace();
                break;
            case FAILED:
                break;
            case NOT_SUPPORTED:
                break;
        }
    }
}
