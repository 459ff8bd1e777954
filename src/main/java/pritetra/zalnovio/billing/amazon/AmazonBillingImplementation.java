/*
 * Runs in-app purchases through the Amazon PurchasingService and reacts to its purchase callbacks.
 * makeBuy checks availability, sets the lock and remembers the activity. onPurchaseResponse then
 * uses that activity to reach the game client, record tracking, and hand the receipt to a
 * background task. That task reports the receipt to the purchase server and, on acceptance,
 * notifies Amazon of fulfillment. The lock flag and stored activity are shared state cleared
 * together by resetPurchaseVariables, either on a failed response or once the server task
 * finishes.
 */
package pritetra.zalnovio.billing.amazon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.SpecialOffer;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import pritetra.zalnovio.AndroidLauncher;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.billing.BillingUnifiedInterface;

public class AmazonBillingImplementation implements BillingUnifiedInterface, PurchasingListener {
    private static final String DBG_TAG = "b1ametw";

    /**
     * Set when a purchase starts and cleared by resetPurchaseVariables; while true,
     * purchaseAvailable refuses new purchases.
     */
    private boolean billingLocked = false;

    /**
     * Activity that started the pending purchase; onPurchaseResponse reaches the game client
     * through it, so makeBuy must set it before the callback arrives.
     */
    private Activity activity = null;

    /**
     * Marks billing as supported on the app context without querying the store; purchaseAvailable
     * later reads this flag.
     */
    @Override
    public void initialize(Activity currentActivity) {
        ((AppContext) currentActivity.getApplicationContext()).setBillingSupported(true);
        Log.i(DBG_TAG, "Amazon billing setup finished!");
    }

    @Override
    public void makeBuy(String itemId, Activity currentActivity) {
        // Returns quietly when a purchase is already pending; when billing is flagged unsupported,
        // purchaseAvailable has already shown its dialog.
        if (!purchaseAvailable(currentActivity)) {
            return;
        }
        // Lock and activity are set before the request so the asynchronous response can find the
        // activity and a second tap cannot start another purchase.
        billingLocked = true;
        activity = currentActivity;

        // The outcome arrives later through onPurchaseResponse, not as a return value.
        PurchasingService.purchase(itemId);
        Log.d(DBG_TAG, "Amazon : makeBuy() - after PurchasingService.purchase(sku) ");
    }

    @Override
    public boolean isBillingLocked() {
        return billingLocked;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {

    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        final PurchaseResponse.RequestStatus requestStatus = purchaseResponse.getRequestStatus();

        final GameClient client = ((GameContext) activity.getApplicationContext())
                .getClient();

        // Any status other than SUCCESSFUL, such as FAILED, tells the client the shop closed
        // without a purchase and releases the lock at once.
        if (requestStatus != PurchaseResponse.RequestStatus.SUCCESSFUL) {
            client.getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_CLOSE_SHOP_NO_PURCHASE);
            Log.w(DBG_TAG, "amazon purchase error:" + requestStatus);
            resetPurchaseVariables();
        } else {

            Log.w(DBG_TAG, "amazon purchase succesfull:" + requestStatus);

            final Receipt purchaseReceipt = purchaseResponse.getReceipt();

            // A missing or cancelled receipt skips tracking, the server report and the super-bonus
            // update.
            if (purchaseReceipt != null && !purchaseReceipt.isCanceled() && activity != null) {

                // The shop-close-with-purchase offer is requested only for SKUs other than the
                // saved super-bonus SKU; a null saved SKU counts as no match, so every SKU gets
                // the offer.
                if (AndroidLauncher.skuItemForSuperBonusSave == null
                        || !AndroidLauncher.skuItemForSuperBonusSave.equals(purchaseReceipt.getSku())) {

                    client
                            .getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_CLOSE_SHOP_PURCHASE);
                }

                // The SKU goes in as the first argument, and trackPurchase reports it together
                // with the client's price for that SKU.
                trackPurchase(purchaseReceipt.getSku(), purchaseReceipt.toString(), purchaseReceipt.getReceiptId(), activity);

                String userId = purchaseResponse.getUserData().getUserId();

                // The server report runs off the main thread, and the lock is released only when
                // it finishes.
                sendPurchaseToServer(activity, purchaseReceipt, userId);

                // For the super-bonus SKU the saved reroll data is pushed to the client in place
                // of the shop-close offer.
                if (AndroidLauncher.skuItemForSuperBonusSave != null
                        && AndroidLauncher.skuItemForSuperBonusSave.equals(purchaseReceipt.getSku())) {

                    client
                            .updateSuperBonusDataBI(AndroidLauncher.rerollBiDataSave);
                }

            }
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {

    }

    @Override
    public void onActivityDestroy(Activity currentActivity) {

    }

    @Override
    public void onActivityPause(Activity currentActivity) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Activity currentActivity) {
        return false;
    }

    @Override
    public void onActivityResume(Activity currentActivity) {
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {

    }

    /**
     * Returns false while locked. When billing is flagged unsupported it shows an info dialog
     * whose OK opens the Amazon Appstore and then shuts the app down.
     */
    private boolean purchaseAvailable(final Activity activity) {
        if (billingLocked) {
            return false;
        }
        if (!((AppContext) activity.getApplicationContext())
                .isBillingSupported()) {
            ((Main) activity).showInfoDialog("Info",
                    "Amazon AppStore is not installed or it's an older version",
                    new Main.InfoDialogCallback() {
                        public void onOk() {
                            launchAmazonAppstore(activity);
                            ((Main) activity).releaseResourcesAndKillApp();
                        }
                    });

            return false;
        }

        return true;
    }

    /**
     * Sends a Facebook purchase event keyed by purchaseData, which is the SKU, with the price the
     * game client returns for that same SKU.
     */
    private void trackPurchase(String purchaseData, String purchaseDataSignature, String token, Activity activity) {
        ((AppContext) activity.getApplicationContext())
                .getAppTrackers().trackPurchaseWithFacebook(purchaseData,
                ((GameContext) activity.getApplication()).getClient()
                        .getPrice(purchaseData));
    }

    private void sendPurchaseToServer(final Activity activity, final Receipt purchaseReceipt,
                                      final String userId) {
        // doInBackground makes the server call; onPostExecute then runs on the UI thread to reset
        // the purchase state.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                AppContext appContext = ((AppContext) activity
                        .getApplicationContext());

                GameClient client = ((GameContext) activity.getApplication())
                        .getClient();

                int result = appContext.getPurchaseServer().makePurchase(
                        client.getId(), 0, purchaseReceipt, userId);

                // a non-zero result means the server rejected the purchase
                if (result != 0) {
                    return false;
                }

                // Fulfillment is reported to Amazon only after the server accepted the purchase;
                // an exception from tracking or the notification is printed and the task still
                // returns true.
                try {
                    appContext.getAppTrackers().trackSuccessfulPurchase(activity);
                    PurchasingService.notifyFulfillment(
                            purchaseReceipt.getReceiptId(), FulfillmentResult.FULFILLED);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            // Resets on both outcomes without inspecting the result, so a rejected purchase also
            // unlocks billing.
            protected void onPostExecute(Boolean result) {
                resetPurchaseVariables();
            }
        }.execute();
    }

    /**
     * Tries the Appstore app's own URI scheme first; if no activity can handle it, the web page is
     * opened instead.
     */
    private void launchAmazonAppstore(Activity activity) {
        try {
            // Use Amazon Appstore URI for Amazon Appstore app page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("amzn://apps/android?p=com.amazon")));
        } catch (android.content.ActivityNotFoundException anfe) {
            // Use Amazon Appstore http address when actual Appstore app is not
            // installed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://www.amazon.com/gp/mas/dl/android?p=com.amazon")));
        }
    }

    /**
     * Clears the shared purchase state; called on a failed response and after the server task
     * completes.
     */
    private void resetPurchaseVariables() {
        billingLocked = false;
        activity = null;
    }
}
