/*
 * Wraps the Play Billing client so the app can buy consumable in-app items through
 * BillingUnifiedInterface. initialize connects the client and, once setup succeeds, consumes any
 * purchases the account still owns. makeBuy looks up the item's details and launches the billing
 * flow. The outcome comes back through purchasesUpdatedListener to handlePurchase, which reports
 * to the purchase server, tracks the sale and consumes the item. The shared billingLocked flag
 * blocks new purchases while a connection or purchase is in progress. initialize must run before
 * makeBuy, because it creates billingClient and stores the activity that handlePurchase later
 * uses.
 */
package pritetra.zalnovio.billing.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.SpecialOffer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import pritetra.zalnovio.AndroidLauncher;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.billing.BillingUnifiedInterface;

public class GoogleBillingImplementationNew implements BillingUnifiedInterface {

    public static final int RC_REQUEST = 10001;
    /**
     * Passed as the key argument to validateAndTrackSuccessfulPurchase after the purchase server
     * accepts a purchase.
     */
    private final String base64EncodedPublicKey;
    /**
     * No work is needed on pause or resume; the connection is ended only in onActivityDestroy.
     */
    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    /**
     * Stored by initialize, because the purchase callback receives no activity but handlePurchase
     * needs one for the server notification and tracking.
     */
    private Activity activityUseInHandlePurchase;

    /**
     * Set by makeBuy before the details query and read later by handlePurchase; a purchase whose
     * SKUs do not contain its lowercased form matches none of handlePurchase's branches.
     */
    private String skuUseInHandlePurchase;

    private BillingClient billingClient;

    /**
     * True while setup or a purchase is in flight; purchaseAvailable refuses to start a purchase
     * while it is set. Every failure, cancel or pending path clears it, and a successful purchase
     * clears it only when the server notification finishes.
     */
    private boolean billingLocked = false;

    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Null until makeBuy first fetches it from the application context, so every use is guarded by
     * a null check.
     */
    private GameClient client;

    public GoogleBillingImplementationNew() {
        //Google Play Release
        this.base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Receives the outcome of every launchBillingFlow call started by makeBuy.
        this.purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                // An OK result with a null list does not match this branch or the cancel branch,
                // so it shows the error dialog with code 0.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // Only the first purchase in the list is handled.
                    handlePurchase(purchases.get(0));

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancel tells the game the shop closed without a purchase and frees the
                    // lock so the user can try again.
                    if (GoogleBillingImplementationNew.this.client != null)
                        GoogleBillingImplementationNew.this.client.getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_CLOSE_SHOP_NO_PURCHASE);
                    billingLocked = false;
                } else {
                    billingLocked = false;
                    Main.getMainActivity().showInfoDialog("Info",  "Purchase error. Error code =  "+billingResult.getResponseCode());
                }
            }

        };
    }

    @Override
    public void initialize(final Activity activity) {
        // Locked until onBillingSetupFinished or onBillingServiceDisconnected clears it, so
        // makeBuy cannot run against a half-connected client.
        billingLocked = true;
        activityUseInHandlePurchase = activity;
        final AppContext appContext = (AppContext) activity.getApplicationContext();

        // enablePendingPurchases lets the flow return PENDING purchases, which handlePurchase
        // answers with its pending dialog.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i("MYTEST", "Google billing setup finished begin.");
                Log.d("MYTEST", "Thread - " +
                        Thread.currentThread().getName() +
                        " Yippee! Billing setup finished");

                int response = billingResult.getResponseCode();
                // On failure billing is marked unsupported, so the next purchaseAvailable call
                // shows the install dialog instead of trying to buy.
                if (response != BillingClient.BillingResponseCode.OK) {
                    Log.d("MYTEST", "Problem setting up in-app billing");
                    complain("Problem setting up in-app billing: " + billingResult);
                    appContext.setBillingSupported(false);

                    billingLocked = false;
                    return;
                }
                appContext.setBillingSupported(true);
                billingLocked = false;

                Log.i("MYTEST", "Billing setup successful!!!!");
                //query consumable items
                PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> queryPurchases) {
                        if (queryPurchases != null && queryPurchases.size() > 0) {
                            Log.d("MYTEST", "Billing queryPurchases done - list of consumable purchases is received,queryPurchases.size()="+queryPurchases.size());
                            handleConsumablePurchasesAsync(queryPurchases);
                        } else {
                            Log.d("MYTEST", "Billing queryPurchases done - list of consumable purchases is empty.");
                        }
                    }
                };
                // Asks for items still owned; this runs only after a successful setup.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("MYTEST", "Error billing connection!");
                appContext.setBillingSupported(false);
                billingLocked = false;
            }
        });


    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return true;
    }

    /**
     * The order for a completed purchase is: report shop status, notify the server in the
     * background, track the sale, update super-bonus data, then consume. Consumption starts at
     * once, in parallel with the background notification.
     */
    private void handlePurchase(Purchase purchase){
        // The stored SKU is lowercased before the match, so makeBuy("Gems") matches a purchase
        // that lists "gems".
        if (purchase.getSkus().contains(skuUseInHandlePurchase.toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The close-shop status is sent for every SKU except the one saved as the super-bonus
            // item.
            if (AndroidLauncher.skuItemForSuperBonusSave == null || !AndroidLauncher.skuItemForSuperBonusSave.equals(skuUseInHandlePurchase)) {
                if (client != null)
                    client.getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_CLOSE_SHOP_PURCHASE);
            }
            notifyPritetraAboutPurchase(activityUseInHandlePurchase, purchase);
            trackPurchase(skuUseInHandlePurchase, purchase.getOriginalJson(), purchase.getSignature(), activityUseInHandlePurchase);

            // Only the super-bonus item pushes the saved reroll data to the game client.
            if (AndroidLauncher.skuItemForSuperBonusSave != null && AndroidLauncher.skuItemForSuperBonusSave.equals(skuUseInHandlePurchase)) {
                if (client != null)
                    client.updateSuperBonusDataBI(AndroidLauncher.rerollBiDataSave);
            }
            consumeItemPurchase(purchase);
        } else if (purchase.getSkus().contains(skuUseInHandlePurchase.toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // A pending purchase is not consumed or reported; the lock is released so the app
            // stays usable while the user finishes the payment.
            billingLocked = false;
            Main.getMainActivity().showInfoDialog("Info", "Purchase is Pending. Please complete Transaction");
        } else if (purchase.getSkus().contains(skuUseInHandlePurchase.toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            billingLocked = false;
            Main.getMainActivity().showInfoDialog("Info","Purchase error. Purchase Status Unknown");
        }

    }

    /**
     * Consumes each leftover purchase on its own asynchronous call; failures are only logged, and
     * the purchase stays owned until a later initialize retries it.
     */
    private void handleConsumablePurchasesAsync(List<Purchase> result) {
        for (Purchase purchase: result) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("MYTEST", "Consumed the old purchase that hasn't already been acknowledged");
                    } else {
                        Log.d("MYTEST", "Error consume the old purchase that hasn't already been acknowledged -> %s" + String.valueOf(billingResult.getResponseCode()));
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);

        }

    }



    /**
     * Consuming the finished purchase lets the same item be bought again; a failed consume is only
     * logged.
     */
    private void consumeItemPurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
               if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("MYTEST", "consumeItemPurchase() - onConsumeResponse() succesfull!!!");
                } else {
                    Log.d("MYTEST", "consumeItemPurchase() - onConsumeResponse() failurel!!!, billingResult.getResponseCode() = " + billingResult.getResponseCode());
                }
            }
        };

        billingClient.consumeAsync(consumeParams,listener);


    }


    @Override
    public void makeBuy(final String SKU, final Activity activity) {
        // purchaseAvailable shows its own dialogs for the locked, unsupported and not-ready cases;
        // this dialog is shown on top of those.
        if (!purchaseAvailable(activity)) {
            ((Main)activity).showInfoDialog("Info", "No Purchases available! Error setting up in-app billing!");
            return;
        }

        Log.d("b1ametw", "Making purchase! SKU = " + SKU);
        Log.d("MYTEST", "Making purchase! SKU = " + SKU);
        // Locked here and released by the listeners below on a query error, or by
        // purchasesUpdatedListener and the server notification afterward.
        billingLocked = true;

        // The feature check picks between the SkuDetails query path and the ProductDetails query
        // path; each path launches the billing flow for the first item returned.
        if (!billingClient.isFeatureSupported("fff").equals(BillingClient.BillingResponseCode.OK)) {
            List<String> skuList = new ArrayList<> ();
            skuList.add(SKU);
            skuUseInHandlePurchase = SKU;
            // The client is fetched before the query so the cancel branch of
            // purchasesUpdatedListener can report to it.
            client = ((GameContext)activity.getApplicationContext()).getClient();


            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            final SkuDetailsResponseListener  skuDetailsResponseListener = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    client = ((GameContext)activity.getApplicationContext()).getClient();

                    // A failed query is logged, tracked as a purchase error, unlocked and shown to
                    // the user; no flow is launched.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        complain("Error purchasing: " + billingResult.getDebugMessage());
                        App.getInstance().getAppTrackers().trackPurchaseError(billingResult.getDebugMessage());
                        billingLocked = false;
                        ((Main)activity).showInfoDialog("Info","Error purchasing " + billingResult.getDebugMessage());
                        return;
                    } else if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                        complain("Error purchasing, item not found: " +  billingResult.getDebugMessage());
                        App.getInstance().getAppTrackers().trackPurchaseError(billingResult.getDebugMessage());
                        billingLocked = false;
                        ((Main)activity).showInfoDialog("Info","Purchase item not Found " +  billingResult.getDebugMessage());
                        return;
                    }

                    SkuDetails skuDetail = skuDetailsList.get(0);

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();

                    // The returned code is not inspected; the purchase outcome is delivered to
                    // purchasesUpdatedListener.
                    int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();


                }
            };
            billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);

        } else {
            // Builds a one-item query for SKU as an in-app product.
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(SKU)
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()))
                            .build();

            skuUseInHandlePurchase = SKU;
            client = ((GameContext)activity.getApplicationContext()).getClient();
            ProductDetailsResponseListener prodDetailsRespListener;
            prodDetailsRespListener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    client = ((GameContext)activity.getApplicationContext()).getClient();
                    // Same error handling as the SkuDetails path: log, track, unlock, then show a
                    // dialog.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        complain("Error purchasing: " + billingResult.getDebugMessage());
                        App.getInstance().getAppTrackers().trackPurchaseError(billingResult.getDebugMessage());
                        billingLocked = false;
                        ((Main)activity).showInfoDialog("Info","Error purchasing " + billingResult.getDebugMessage());
                        return;
                    } else if (productDetailsList == null || productDetailsList.size() <= 0) {
                        complain("Error purchasing, item not found: " +  billingResult.getDebugMessage());
                        App.getInstance().getAppTrackers().trackPurchaseError(billingResult.getDebugMessage());
                        billingLocked = false;
                        ((Main)activity).showInfoDialog("Info","Purchase item not Found " +  billingResult.getDebugMessage());
                        return;
                    }


                    ProductDetails productDetail = productDetailsList.get(0);
                    // One ProductDetailsParams entry for the single product returned.
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetail)
                                                    .build()
                                    );


                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // The outcome arrives through purchasesUpdatedListener, as in the other path.
                    int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();

                }
            };
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, prodDetailsRespListener);


        }
    }

    /**
     * Checks run in order: lock, billing support, client readiness. For example, if setup failed
     * earlier, the second check returns false and shows the install dialog.
     */
    private boolean purchaseAvailable(Activity activity) {
        if (billingLocked)
            return false;

        AppContext appContext= (AppContext) activity.getApplicationContext();
        if (!appContext.isBillingSupported()) {
            ((Main)activity).showInfoDialog("Info", "Google play is not installed or older version", new Main.InfoDialogCallback() {
                @Override
                public void onOk() {
                    launchGooglePlay(activity);
                    ((Main) activity).releaseResourcesAndKillApp();
                }
            });

            return false;
        }

        // An unready client is reconnected. Because initialize sets the lock, the user can only
        // retry after setup finishes.
        if (!billingClient.isReady()) {
            this.initialize(activity);
            ((Main)activity).showInfoDialog("Info", "Google play is not runing. Starting....");
            return false;
        }

        return true;
    }

    /**
     * Runs the server report off the main thread. A nonzero return code skips validation and
     * tracking, but onPostExecute releases the lock whether or not the report succeeded.
     */
    private void notifyPritetraAboutPurchase(final Activity activity, final Purchase purchase) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                AppContext appContext = (AppContext)activity.getApplicationContext();
                GameClient client = ((GameContext)activity.getApplication()).getClient();
                // Sends the client id, a 0 argument and the purchase to the purchase server; 0
                // means success for the returned code.
                int retCode = appContext.getPurchaseServer().makePurchase(client.getId(),
                        0,
                        purchase);
                if (retCode != 0) {
                    return false;
                }

                // Validation and tracking run only after the server accepts the purchase.
                try {
                    appContext
                            .getAppTrackers()
                            .validateAndTrackSuccessfulPurchase(base64EncodedPublicKey,
                                    purchase.getSignature(),
                                    purchase.getOriginalJson());
                } catch (Exception ex) {
                    // a tracking failure does not fail the purchase
                    ex.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                billingLocked = false;
            }

        }.execute();
    }

    /**
     * Sends the SKU with the price the game client returns for it; originalJson and signature are
     * not used here.
     */
    private void trackPurchase(String skuName, String originalJson, String signature, Activity activity) {
        AppContext appContext = (AppContext)activity.getApplicationContext();
        GameContext gameContext = (GameContext)activity.getApplication();

        appContext.getAppTrackers().trackPurchaseWithFacebook(skuName, gameContext.getClient().getPrice(skuName));
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Ends the connection and drops the client; a new initialize is needed before any further
        // purchase.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public boolean isBillingLocked() {
        // Lets callers check whether a purchase or connection is still in progress.
        return billingLocked;
    }

    // log a problem
    private void complain(String message) {
        Log.w("b1ametw", "Complain: " + message);
    }

    /**
     * Opens the store app page for Play first, and falls back to the web page when no activity
     * handles the market scheme.
     */
    private void launchGooglePlay(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.vending")));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.google.vending")));
        }
    }



}
