package pritetra.zalnovio.billing.purchaseserver;

public class ServerConfig {
    private final String androidPurchaseServerUrl = "https://cash.shop.example/payments/android";
    private final String androidRewardedPurchaseServerUrl = "https://cash.shop.example/payments/graviteAdUpdate";
    private final String amazonPurchaseServerUrl = "https://cash.shop.example/payments/amazon";
    private final String samsungPurchaseServerUrl = "https://cash.shop.example/payments/samsung";

    private final String androidTestServer = "https://testcashier.shop.example/payments/android";
    private final String androidTestRewardedPurchaseServerUrl = "https://testcashier.shop.example/payments/graviteAdUpdate";
    private final String amazonTestServer = "https://testcashier.shop.example/payments/amazon";
    private final String samsungTestServer = "https://testcashier.shop.example/payments/samsung";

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
