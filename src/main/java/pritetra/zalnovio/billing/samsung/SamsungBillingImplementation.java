/*
 * Connects the game's unified billing interface to the Samsung in-app purchase helper. initialize
 * obtains the helper, sets its operation mode, lists owned items and consumes any consumable
 * purchases still pending. makeBuy locks billing, remembers the sku and starts a payment; the
 * payment listener accepts only results carrying the expected pass-through value and hands them to
 * handlePurchase, which closes the shop offer, reports to the purchase server in the background,
 * tracks the sale, updates super-bonus data and consumes consumable items. The shared
 * billingLocked flag gates new purchases, and initialize must run first because the payment
 * listener uses the activity it stores.
 */
package pritetra.zalnovio.billing.samsung;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.core.models.SpecialOffer;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pritetra.zalnovio.AndroidLauncher;
import pritetra.zalnovio.activities.Main;
import pritetra.zalnovio.app.App;
import pritetra.zalnovio.app.AppContext;
import pritetra.zalnovio.billing.BillingUnifiedInterface;

public class SamsungBillingImplementation implements BillingUnifiedInterface
{
	/**
	 * Set true during setup and while a payment is in flight; makeBuy refuses to start while it is
	 * true, and payment errors, handlePurchase and the server report's onPostExecute clear it.
	 */
	private boolean billingLocked = false;
	
	/**
	 * Kept for the payment callback, which receives no sku; set by each makeBuy.
	 */
	private String skuUseInHandlePurchase;
	/**
	 * Assigned only in initialize, so the payment listener's client lookup, cast to Main and
	 * dialog all rely on initialize having run.
	 */
	private Activity activityUseInHandlePurchase = null;

	public static final String ITEM_ID_CONSUMABLE = "consumable";
	public static final String ITEM_ID_NONCONSUMABLE = "non-consumable";
	public static final String ITEM_ID_SUBSCRIPTION = "ARS";
	public static final int CONSUME_STATUS_SUCCESS = 0;
	
	
	/**
	 * Applied to the helper in initialize.
	 */
	private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

	private IapHelper mIapHelper = null;
	private PaymentAdapter mPaymentAdapter = null;
	/**
	 * Comma-joined purchase IDs gathered by the owned-list callback, reset to empty once sent for
	 * consumption.
	 */
	private String mConsumablePurchaseIDs  = "";

	/**
	 * Keyed by purchase ID; filled by the owned-list callback to skip IDs already queued, and
	 * emptied at the end of every consume callback.
	 */
	private Map<String, String> consumeItemMap = new HashMap<String, String>();
	private GameClient client;

	public SamsungBillingImplementation()
	{
		mOnPaymentListener = new OnPaymentListener() {
			 @Override
		 public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {

			 // A null errorVo skips all handling, including the final log.
			 if (errorVo != null)
			 	{
		 		client = ((GameContext)activityUseInHandlePurchase.getApplicationContext()).getClient();
				 if(errorVo.getErrorCode() == 0)
				 	{
					 Log.d(TAG, "onPayment - succesfull" );
					 if (purchaseVo != null)
					 	{
						 // A result whose pass-through value differs from mPassThroughParam is
						 // dropped here without further handling.
						 if(mPassThroughParam != null && purchaseVo.getPassThroughParam() != null &&
								 mPassThroughParam.equals(purchaseVo.getPassThroughParam())) {
							 Log.d(TAG, "onPayment - succesfull, _purchaseVo.getItemId() =  " + purchaseVo.getItemId() );

							 Log.d(TAG, purchaseVo.dump());
							 handlePurchase(purchaseVo);
						 }
					 	}
				 	else
				 		Log.e(TAG, "onPayment > _purchaseVo: null");
				 	}
			 	else
			 		{
			 		Log.e(TAG, "onPayment > ErrorCode [" + errorVo.getErrorCode() + "]");
			 		if(errorVo.getErrorString() != null)
			 			{
			 			Log.e(TAG, "onPayment > ErrorString[" + errorVo.getErrorString() + "]");
			 			// Code 1 closes the shop offer as no-purchase and unlocks without a
			 			// dialog; any other code with an error string is logged, tracked, unlocked
			 			// and shown to the player. With a null error string billingLocked keeps
			 			// its value.
			 			if (errorVo.getErrorCode() == 1)
			 			{
			 				if (client != null)
			 				{
			 					client.getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_CLOSE_SHOP_NO_PURCHASE);
			 				}
			 				billingLocked = false;
			 			}
			 			else
			 				{
						 		complain("Error purchasing: " + errorVo.getErrorString() + "]");
						 		App.getInstance().getAppTrackers().trackPurchaseError(errorVo.getErrorString() + "]");
							 	billingLocked = false;
							 	((Main)activityUseInHandlePurchase).showInfoDialog("Info", "Error purchasing " + errorVo.getErrorString() + "]");
			 				}
			 			}
			 		}
			 	}

			 // Runs for success and failure alike, so a successful payment also logs its error
			 // string.
			 if (errorVo != null)
			 Log.e(TAG, errorVo.getErrorString());
		 }
	};
		mOnConsumePurchasedItemsListener = new OnConsumePurchasedItemsListener() {

			@Override
			public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
		
				if (errorVo != null) {
					if (errorVo.getErrorCode() == 0) {
						if (consumeList != null) {
							try {
								for (ConsumeVo consumeVo : consumeList) {
									// Only successful statuses touch the map; failures are just
									// logged.
									if (consumeVo.getStatusCode() == CONSUME_STATUS_SUCCESS) {
										String itemType = consumeItemMap.get(consumeVo.getPurchaseId());
										if ((itemType != null) && (itemType.equals(ITEM_ID_CONSUMABLE))) {
											consumeItemMap.remove(consumeVo.getPurchaseId());
										}
									} else {
										Log.e(TAG, "onConsumePurchasedItems: statuscode "
												+ consumeVo.getStatusCode());
									}
								}				
							} catch (Exception e) {
								Log.e(TAG, "onConsumePurchasedItems: Exception :" + e);
							}
						}
					} else {
						Log.e(TAG, "onConsumePurchasedItems > ErrorCode [" + errorVo.getErrorCode() + "]");
						if(errorVo.getErrorString() != null) {
							Log.e(TAG, "onConsumePurchasedItems > ErrorString[" + errorVo.getErrorString() + "]");
						}			
					}
				}
		
				// Clearing here lets a later owned-list scan queue the same purchase IDs again.
				consumeItemMap.clear();
			}
		};
	}

	private void handleConsumablePurchasesAsync(String PurchaseIDs) {
		// An empty ID string makes no helper call.
		if (PurchaseIDs.length() > 0) {
			mIapHelper.consumePurchasedItems(PurchaseIDs, mOnConsumePurchasedItemsListener);
		}
	}
	
	/**
	 * Sent with every startPayment and compared against the value echoed back in onPayment.
	 */
	private String mPassThroughParam = "TEMP_PASS_THROUGH";
	private final String TAG = "MYTEST";
	
	@Override
	public void initialize(Activity activity) 
	{
		// Stays locked if the helper cannot be obtained, so makeBuy then shows the error dialog.
		billingLocked = true;
		activityUseInHandlePurchase = activity;

		AppContext app = (AppContext) activity.getApplicationContext();
		
		mIapHelper = IapHelper.getInstance(activity.getApplicationContext());
		if(mIapHelper != null) {
			app.setBillingSupported(true);
			billingLocked = false;
		}
			
        mIapHelper.setOperationMode(IAP_MODE);
        // Scans owned items once at startup so consumables bought earlier but never consumed are
        // consumed now.
        mIapHelper.getOwnedList("item", new OnGetOwnedListListener() {

			@Override
			public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
		
				if (errorVo != null) {
					if (errorVo.getErrorCode() == 0) {
						
						Log.d(TAG, "onGetOwnedProducts() - billing succesfull");
						boolean consumable = false;
		
						if (ownedList != null) {
							consumable = false;			
							Log.d(TAG, "onGetOwnedProducts() - billing succesfull: _ownedList != null, _ownedListSize = " + ownedList.size());

							for (OwnedProductVo ownedVo : ownedList) {
								if (ownedVo.getIsConsumable()){
									consumable = true;
									Log.d(TAG, "onGetOwnedProducts() - billing succesfull - item is consumable");
								} else {
									consumable = false;
									Log.d(TAG, "onGetOwnedProducts() - billing succesfull - item is not consumable!!!");
								}

								try {
									if (consumeItemMap.get(ownedVo.getPurchaseId()) == null) {						
										if (consumable) {
											consumeItemMap.put(ownedVo.getPurchaseId(), ownedVo.getItemId());
											Log.d(TAG, "onGetOwnedProducts() - billing succesfull: ItemId = " + ownedVo.getItemId());
											// Builds the list one ID at a time: first "a", then
											// "a,b".
											if (mConsumablePurchaseIDs.length() == 0) {
												mConsumablePurchaseIDs = ownedVo.getPurchaseId();
											} else {
												mConsumablePurchaseIDs = mConsumablePurchaseIDs + "," + ownedVo.getPurchaseId();
											}
										}
									}
								} catch (Exception e) {
									Log.e(TAG, "exception" + e);
								}
							}
						}
					
						// All collected IDs go out in one consume request, then the buffer resets
						// so a later scan starts fresh.
						if (mConsumablePurchaseIDs.length() > 0) {
							handleConsumablePurchasesAsync(mConsumablePurchaseIDs);
							mConsumablePurchaseIDs = "";
						}
					} else {
						Log.d(TAG, "onGetOwnedProducts() - Error billing:  errorCode = " + errorVo.getErrorCode());
						Log.e(TAG, "onGetOwnedProducts ErrorCode [" + errorVo.getErrorCode() + "]");
						if(errorVo.getErrorString() != null) {
							Log.e(TAG, "onGetOwnedProducts ErrorString[" + errorVo.getErrorString() + "]");
						}
					}
				}
			}
		
		});		
	}

	@Override
	public void makeBuy(String sku, Activity activity) 
	{
		Log.d(TAG, "makeBuy - begin, itemId = "+ sku + "  sku = " + sku);
		
		// Allowed only when billingLocked is false.
		if (purchaseAvailable(activity))
		{
			if (mIapHelper != null) {
				// Locking before startPayment makes any second makeBuy show the error dialog until
				// a callback unlocks.
				billingLocked = true;
				skuUseInHandlePurchase = sku;

				// Refreshed here so handlePurchase works with the client of the buying activity.
				client = ((GameContext)activity.getApplicationContext()).getClient();
				
        		mIapHelper.startPayment(sku, mPassThroughParam, mOnPaymentListener);
			}
		}
		else 
		{
			((Main)activity).showInfoDialog("Info", "No Purchases available! Error setting up in-app billing!");
		}
	}

	// Callback for when a purchase is finished
	OnPaymentListener mOnPaymentListener;
	private OnConsumePurchasedItemsListener mOnConsumePurchasedItemsListener;
	private String mConsumedItemId = "";


	/**
	 * Runs only for payments with error code 0 and a matching pass-through value.
	 */
	private void handlePurchase(PurchaseVo purchaseVo) {
		Log.d(TAG, "handlePurchase - 1");

		// The shop offer is closed as purchased unless this sku is the stored super-bonus sku,
		// which instead updates super-bonus data below.
		if(
				AndroidLauncher.skuItemForSuperBonusSave == null ||
				!AndroidLauncher.skuItemForSuperBonusSave.equals(skuUseInHandlePurchase)
		)
		{
			if (client != null)
				client.getSingleOfferStatus(SpecialOffer.SINGLE_OFFER_CLOSE_SHOP_PURCHASE);
		}
			Log.d(TAG, "handlePurchase - 2");
			
			// Runs asynchronously; its completion clears billingLocked again, while this method
			// clears it right away at the end.
			notifyPritetraAboutPurchase(activityUseInHandlePurchase, purchaseVo);
			Log.d(TAG, "handlePurchase - 3 after notifyPritetraAboutPurchase");
			
			trackPurchase(skuUseInHandlePurchase, activityUseInHandlePurchase);

		if (
				AndroidLauncher.skuItemForSuperBonusSave != null &&
				AndroidLauncher.skuItemForSuperBonusSave.equals(skuUseInHandlePurchase)
				)
			{
				if (client != null)
					client.updateSuperBonusDataBI(AndroidLauncher.rerollBiDataSave);
			}


			// Consumable items are consumed by purchase ID, with mOnConsumePurchasedItemsListener
			// as the callback.
			if (purchaseVo.getIsConsumable()) {
				mConsumedItemId = purchaseVo.getItemId();
				mIapHelper.consumePurchasedItems(purchaseVo.getPurchaseId(), mOnConsumePurchasedItemsListener);
			}


			billingLocked = false;
	}
	
	private boolean purchaseAvailable(Activity activity) 
	{
		return !billingLocked;
	}

	private void complain(String message) 
	{
		Log.w("b1ametw", "Complain: " + message);
	}
	
	/**
	 * The background step treats a nonzero makePurchase result as failure; on zero it validates
	 * and tracks the purchase, printing any exception instead of failing. onPostExecute unlocks
	 * billing whatever the result.
	 */
	private void notifyPritetraAboutPurchase(final Activity activity, final PurchaseVo purchase)
	{
		new AsyncTask<Void,Void,Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) 
			{
				AppContext app = (AppContext) activity.getApplicationContext();
				// Looks up the client from the Application object in the background rather than
				// using the client field.
				GameClient client = ((GameContext)activity.getApplication()).getClient();
				
				if(app.getPurchaseServer().makePurchase(client.getId(), 0, purchase) != 0){
					return false;
				}else{
					try {
						app.getAppTrackers().validateAndTrackSuccessfulPurchase(purchase.getPassThroughParam(), purchase.getUdpSignature(), purchase.getJsonString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}	
			}
			
			@Override
			protected void onPostExecute(Boolean success){
				billingLocked = false;
			}
			
		}.execute();
	}
	
	private void trackPurchase(String sku, Activity activity)
	{
		AppContext app = (AppContext) activity.getApplicationContext();
		GameClient client = ((GameContext)activity.getApplication()).getClient();
		
		// Reports the sku with the price the game client gives for it.
		app.getAppTrackers().trackPurchaseWithFacebook(sku, client.getPrice(sku));
	}
	
	@Override
	public boolean isBillingLocked() 
	{
		return this.billingLocked;
	}

	/**
	 * Every result is reported as handled without looking at it.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data,
			Activity activity) {
		return true;
	}

	@Override
	public void onActivityDestroy(Activity activity) {

	}

	@Override
	public void onActivityPause(Activity activity) {

	}

	@Override
	public void onActivityResume(Activity activity) {

	}

}
