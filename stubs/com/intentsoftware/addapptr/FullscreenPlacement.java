// Stand-in for the AATKit ad SDK's FullscreenPlacement (interstitial): it never has an ad.
package com.intentsoftware.addapptr;

public class FullscreenPlacement implements Placement {

    FullscreenPlacement() {
    }

    public void startAutoReload() {
    }

    public void stopAutoReload() {
    }

    public boolean hasAd() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
