/*
 * Sends a store purchase to the purchase server and turns the reply into one of the int status
 * codes below. Each makePurchase overload handles one store's purchase type (Google Play Purchase,
 * Amazon Receipt, Samsung PurchaseVo), and makePurchaseRewarded handles a user and order pair.
 * Each one asks the shared ServerRequestFactory for a form POST, sends it through Server.postData
 * and maps the outcome: a null response or any non-200 status gives SERVER_ERROR, and a 200 goes
 * to parseResponse. The Context given to the constructor must be the App instance, because the
 * store overloads cast it to read isTablet.
 */
package pritetra.zalnovio.billing.purchaseserver;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.Purchase;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pritetra.zalnovio.app.App;

public class PurchaseServer extends Server {
    /**
     * Form field names used by ServerRequestFactory; the rewarded request uses its own names, so
     * PARAM_REWARDED_USER_ID is "userId" rather than "user_id".
     */
    public static final String PARAM_USER_ID = "user_id";
    public static final String PARAM_AMAZON_USER_ID = "amazon_user_id";
    public static final String PARAM_USER_TYPE = "inapp_user_type";
    public static final String PARAM_INAPP_PURCHASE_DATA = "inapp_purchase_data";
    public static final String PARAM_INAPP_RECEIPT_ID = "inapp_receipt_id";
    public static final String PARAM_INAPP_SIGNATURE = "inapp_data_signature";
    public static final String PARAM_USER_ID_REWARDED = "userId";
    public static final String PARAM_REWARDED_ORDER_ID = "orderId";
    public static final String PARAM_REWARDED_USER_ID = "userId";

    /**
     * Sent as the inapp_user_type field through Integer.toString, so a guest goes out as "1".
     */
    public static final int USER_TYPE_FACEBOOK = 0;
    public static final int USER_TYPE_GUEST = 1;

    /**
     * Status codes returned by the purchase methods: SERVER_ERROR for a transport or HTTP failure,
     * PURCHASE_IS_VALID from parseResponse.
     */
    public static final int PURCHASE_IS_VALID = 0;
    public static final int PURCHASE_IS_INVALID = 1;
    public static final int ALLREADY_PURCHASED = 2;
    public static final int SERVER_ERROR = 3;

    private static final Logger logger = LoggerFactory.getLogger(PurchaseServer.class);


    public PurchaseServer(ServerConfig config, Context context) {
        super(config, context);
    }

    /**
     * Google Play path: the original JSON and signature go to the Android endpoint with the user
     * and device type, so a tablet with userType 1 posts inapp_user_type=1 and deviceType=tablet.
     */
    public int makePurchase(String userId, int userType, final Purchase purchase) {
        logger.debug(String.format("DATA_TO_SERVER userId = %s userType = %d purchase = %s signature = %s", userId, userType, purchase.getOriginalJson(), purchase.getSignature()));
        Log.d("MYTEST", "makePurchase: userId = " + userId +
                ", userType = " + userType +
                ", purchase = " + purchase.getOriginalJson());
        HttpResponse response = null;
        // Casts the stored Context to App, which throws ClassCastException if a plain Context was
        // passed in.
        boolean isTablet = ((App)context).isTablet();
        final HttpPost request = requestFactory.makePurchaseRequest(
                userId,
                userType,
                purchase,
                isTablet ? "tablet" : "phone");
        response = postData(request);
        // postData returns null when the request threw an I/O or protocol error, so a network
        // failure ends here as SERVER_ERROR.
        if (response == null) {
            Log.d("MYTEST", "makePurchase: response == null, SERVER_ERROR");
            return SERVER_ERROR;

        }
        // Only status 200 is read further; any other code, such as 404 or 500, is reported as
        // SERVER_ERROR without reading the body.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            Log.d("MYTEST", "makePurchase: response,  == HttpStatus.SC_OK");
            return parseResponse(response);
        } else {
            Log.d("MYTEST", "makePurchase: response,  != HttpStatus.SC_OK");
            return SERVER_ERROR;
        }
    }

    /**
     * Amazon path: posts to the Amazon endpoint with the receipt's toString text as purchase data,
     * its receipt id, and amazonDeviceId as the amazon_user_id field.
     */
    public int makePurchase(String userId, int userType, final Receipt purchase, String amazonDeviceId) {
        logger.debug(String.format("DATA_TO_SERVER userId = %s userType = %d purchase = %s receiptID = %s amazonUserId = %s", userId, userType, purchase.toString(), purchase.getReceiptId(), amazonDeviceId));
        HttpResponse response = null;
        boolean isTablet = ((App)context).isTablet();
        final HttpPost request = requestFactory.makePurchaseRequest(userId, userType, purchase, amazonDeviceId, isTablet ? "tablet" : "phone");
        response = postData(request);
        if (response == null) {
            return SERVER_ERROR;

        }
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return parseResponse(response);
        } else {
            return SERVER_ERROR;
        }
    }

    /**
     * Samsung path: posts the PurchaseVo JSON string and its UDP signature to the Samsung
     * endpoint, with the same error mapping as the other overloads.
     */
    public int makePurchase(String userId, int userType, final PurchaseVo purchase) {
        logger.debug(String.format("DATA_TO_SERVER userId = %s userType = %d purchase = %s signature = %s", userId, userType, purchase.getJsonString(), purchase.getUdpSignature()));
        Log.d("MYTEST", "makePurchase Samsung: userId = " + userId +
                ", userType = " + userType +
                ", purchase = " + purchase.getJsonString());
        boolean isTablet = ((App)context).isTablet();
        HttpResponse response = null;
        final HttpPost request = requestFactory.makePurchaseRequest(userId, userType, purchase, isTablet ? "tablet" : "phone");
        response = postData(request);
        if (response == null) {
            Log.d("MYTEST", "makePurchase: response == null, SERVER_ERROR");
            return SERVER_ERROR;

        }
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            Log.d("MYTEST", "makePurchase: response,  == HttpStatus.SC_OK");
            return parseResponse(response);
        } else {
            Log.d("MYTEST", "makePurchase: response,  != HttpStatus.SC_OK");
            return SERVER_ERROR;
        }
    }

    /**
     * Sends only the user and order ids to the rewarded endpoint; unlike the store overloads it
     * does not read the Context, so no device type is sent.
     */
    public int makePurchaseRewarded(String userId, String orderId) {
        logger.debug(String.format("DATA_TO_SERVER userId = %s orderId = %s", userId, orderId));
        Log.d("MYTEST", "makePurchaseRewarded: userId = " + userId +
                ", orderId = " + orderId);
        HttpResponse response = null;
        final HttpPost request = requestFactory.makePurchaseRewardedRequest(userId, orderId);
        response = postData(request);
        if (response == null) {
            Log.d("MYTEST", "makePurchaseRewarded: response == null, SERVER_ERROR");
            return SERVER_ERROR;

        }
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            Log.d("MYTEST", "makePurchaseRewarded: response,  == HttpStatus.SC_OK");
            return parseResponse(response);
        } else {
            Log.d("MYTEST", "makePurchaseRewarded: response,  != HttpStatus.SC_OK");
            return SERVER_ERROR;
        }
    }


    /**
     * Reads the body as text and logs it, then returns PURCHASE_IS_VALID whatever the text holds;
     * if reading fails, the error is printed and the same value is still returned.
     */
    private int parseResponse(HttpResponse response) {
        try {
            String str = responseToString(response.getEntity().getContent());
            Log.d("PAYMENT_SERVER_RESPONSE", str);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return PURCHASE_IS_VALID;
    }


    /**
     * Joins the stream's lines with no separator, so a body "a\nb" becomes "ab", and the reader
     * decodes with the platform default charset. If reading fails, the empty msg is returned
     * rather than the partial text.
     */
    private String responseToString(InputStream is) {
        String msg = "";
        StringBuilder total = new StringBuilder();
        try {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String line;

            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        msg = total.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }



}
