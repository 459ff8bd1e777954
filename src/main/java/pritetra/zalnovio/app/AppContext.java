/*
 * Declares application-wide services that screens reach without the concrete Application class: a
 * network check, profile-picture loading, screen-size and billing flags, device ids, guest mode,
 * trackers and the purchase server. App implements it, keeping most values in fields and passing
 * guest mode through to the game server.
 */
package pritetra.zalnovio.app;

import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import pritetra.zalnovio.billing.purchaseserver.PurchaseServer;
import pritetra.zalnovio.utils.Trackers;

public interface AppContext {

    void setAccountTypeInContext(int accountType);
    int getAccountTypeFromContext();
    boolean isOnline();
    void setProfilePicture(View view, String id);
    void setProfilePicture(View view, Uri pictureUrl);
    ImageLoader getImageLoader();
    void setSmallScreen(boolean smallScreen);
    boolean isSmallScreen();
    void setBillingSupported(boolean supported);
    boolean isBillingSupported();
    String getDeviceId_2();
    String getDeviceIdNew();
    boolean isGuestMode();
    void setGuestMode(boolean guestMode);
    Trackers getAppTrackers();
    PurchaseServer getPurchaseServer();

}
