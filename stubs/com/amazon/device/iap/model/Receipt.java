// Stand-in for the Amazon Appstore IAP SDK's Receipt: nothing is bought here, so a receipt is an
// empty, canceled one.
package com.amazon.device.iap.model;

public class Receipt {

    public boolean isCanceled() {
        return true;
    }

    public String getSku() {
        return null;
    }

    public String getReceiptId() {
        return null;
    }
}
