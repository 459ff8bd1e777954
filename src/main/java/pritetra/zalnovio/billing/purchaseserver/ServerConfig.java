/*
 * Holds the purchase endpoint URL for each store and, through the isTest flag, chooses between the
 * live and the test field on every getter call.
 */
package pritetra.zalnovio.billing.purchaseserver;

import pritetra.zalnovio.utils.Config;

public class ServerConfig {
    /**
     * Each URL is built once, when the instance is created, from Config.getPurchaseServer() plus a
     * fixed path; because the fields are final, a later change to the base is not seen by this
     * instance.
     */
    private final String androidPurchaseServerUrl = Config.getPurchaseServer() + "/payments/android";
    private final String androidRewardedPurchaseServerUrl = Config.getPurchaseServer() + "/payments/graviteAdUpdate";
    private final String amazonPurchaseServerUrl = Config.getPurchaseServer() + "/payments/amazon";
    private final String samsungPurchaseServerUrl = Config.getPurchaseServer() + "/payments/samsung";

    private final String androidTestServer = Config.getPurchaseServer() + "/payments/android";
    private final String androidTestRewardedPurchaseServerUrl = Config.getPurchaseServer() + "/payments/graviteAdUpdate";
    private final String amazonTestServer = Config.getPurchaseServer() + "/payments/amazon";
    private final String samsungTestServer = Config.getPurchaseServer() + "/payments/samsung";

    /**
     * Defaults to false, so every getter returns the live field until setTest(true) is called; the
     * getters read the flag on each call, so a switch takes effect at once.
     */
    private boolean isTest = false;

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    public String getAndroidPurchaseServerUrl() {
        if (isTest) {
            return androidTestServer;
        } else {
            return androidPurchaseServerUrl;
        }
    }

    public String getAndroidRewardedPurchaseServerUrl() {
        if (isTest) {
            return androidTestRewardedPurchaseServerUrl;
        } else {
            return androidRewardedPurchaseServerUrl;
        }
    }

    public String getAmazonPurchaseServerUrl() {
        if (isTest) {
            return amazonTestServer;
        } else {
            return amazonPurchaseServerUrl;
        }
    }

    public String getSamsungPurchaseServerUrl() {
        if (isTest) {
            return samsungTestServer;
        } else {
            return samsungPurchaseServerUrl;
        }
    }
}
