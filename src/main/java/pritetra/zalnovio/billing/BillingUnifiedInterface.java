/*
 * Contract that platform billing back ends implement: one-time setup, hooks for the Activity
 * lifecycle and activity results, a purchase entry point, and a lock flag callers can query before
 * buying.
 */
package pritetra.zalnovio.billing;

import android.app.Activity;
import android.content.Intent;

public interface BillingUnifiedInterface {
    void initialize(Activity currentActivity);
    void onActivityResume(Activity currentActivity);
    void onActivityPause(Activity currentActivity);
    void onActivityDestroy(Activity currentActivity);
    boolean onActivityResult(int requestCode, int resultCode, Intent data, Activity currentActivity);
    boolean isBillingLocked();
    void makeBuy(String itemId, Activity currentActivity);
}
