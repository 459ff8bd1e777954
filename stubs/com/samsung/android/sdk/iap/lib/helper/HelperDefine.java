// Stand-in for the Samsung IAP SDK's HelperDefine: the operation mode the app sets.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION
    }
}
