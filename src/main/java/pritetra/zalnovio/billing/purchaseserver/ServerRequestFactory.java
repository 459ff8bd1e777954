/*
 * Builds URL-encoded form POST requests for each store's purchase and for rewarded orders, taking
 * the target URL from the ServerConfig it holds. One lazily created instance is shared, and
 * Server's constructor stores the config in it; until then config is null and every builder throws
 * NullPointerException. Each builder fills a name/value list in a fixed order, wraps it in a
 * UrlEncodedFormEntity and returns the request unsent, leaving transport to Server.postData.
 */
package pritetra.zalnovio.billing.purchaseserver;

import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.Purchase;
import com.google.android.exoplayer2.util.Log;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ServerRequestFactory {
    private static ServerRequestFactory instance;

    private ServerConfig config = null;

    private ServerRequestFactory() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ServerRequestFactory getInstance() {
        if (instance == null) {
            instance = new ServerRequestFactory();
        }

        return instance;
    }

    /**
     * Fields sent are user_id, inapp_user_type as decimal text, the purchase's original JSON, its
     * signature and deviceType, so a userType of 0 goes out as "0".
     */
    public HttpPost makePurchaseRequest(String userId, int userType, Purchase purchase, String deviceType) {
        String serverUrl = config.getAndroidPurchaseServerUrl();
        HttpPost request = new HttpPost(serverUrl);

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_USER_ID, userId));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_USER_TYPE, Integer.toString(userType)));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_INAPP_PURCHASE_DATA, purchase.getOriginalJson()));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_INAPP_SIGNATURE, purchase.getSignature()));
        params.add(new BasicNameValuePair("deviceType", deviceType));

        // If the entity cannot be built, the error is printed and the request is returned with no
        // body, so the server would receive an empty POST.
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

    public HttpPost makePurchaseRequest(String userId, int userType, Receipt purchase, String amazonUserId, String deviceType) {
        String serverUrl = config.getAmazonPurchaseServerUrl();
        HttpPost request = new HttpPost(serverUrl);

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_USER_ID, userId));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_AMAZON_USER_ID, amazonUserId));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_USER_TYPE, Integer.toString(userType)));
        // The Amazon receipt is sent as its toString output, next to the receipt id taken
        // separately from the same object.
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_INAPP_PURCHASE_DATA, purchase.toString()));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_INAPP_RECEIPT_ID, purchase.getReceiptId()));
        params.add(new BasicNameValuePair("deviceType", deviceType));

        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

    public HttpPost makePurchaseRequest(String userId, int userType, PurchaseVo purchase, String deviceType) {
        String serverUrl = config.getSamsungPurchaseServerUrl();
        HttpPost request = new HttpPost(serverUrl);

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_USER_ID, userId));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_USER_TYPE, Integer.toString(userType)));
        // Samsung purchase data is the PurchaseVo JSON string, and the signature field carries
        // getUdpSignature.
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_INAPP_PURCHASE_DATA, purchase.getJsonString()));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_INAPP_SIGNATURE, purchase.getUdpSignature()));
        params.add(new BasicNameValuePair("deviceType", deviceType));
        Log.d("makePurchaseRequest :", "PurchaseServer.PARAM_USER_ID = " + PurchaseServer.PARAM_USER_ID);
        Log.d("makePurchaseRequest: ", "(PurchaseServer.PARAM_USER_TYPE = " + userType);
        Log.d("makePurchaseRequest :", "PurchaseServer.PARAM_INAPP_PURCHASE_DATA = " + purchase.getJsonString());
        Log.d("makePurchaseRequest: ", "PurchaseServer.PARAM_INAPP_SIGNATURE = " + purchase.getUdpSignature());
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * The rewarded request carries only userId and orderId, under camel-case names that differ
     * from the store requests' user_id.
     */
    public HttpPost makePurchaseRewardedRequest(String userId, String orderId) {
        String serverUrl = config.getAndroidRewardedPurchaseServerUrl();
        HttpPost request = new HttpPost(serverUrl);

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_REWARDED_USER_ID, userId));
        params.add(new BasicNameValuePair(PurchaseServer.PARAM_REWARDED_ORDER_ID, orderId));
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Replaces the shared config for all callers; passing null makes later builders throw.
     */
    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    public ServerConfig getConfig() {
        return config;
    }
}
