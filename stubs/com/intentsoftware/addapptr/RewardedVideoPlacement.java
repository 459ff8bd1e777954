// Stand-in for the AATKit ad SDK's RewardedVideoPlacement: once auto-reload is started an ad is
// "loaded" and onHaveAd reported; show() plays no video but reports onPauseForAd,
// onUserEarnedIncentive and onResumeAfterAd, and the ad is used up. Listener calls are posted
// to the main thread.
package com.intentsoftware.addapptr;

import android.os.Handler;
import android.os.Looper;

public class RewardedVideoPlacement implements Placement {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoPlacementListener listener;
    private boolean autoReload = false;
    private boolean hasAd = false;

    RewardedVideoPlacement() {
    }

    public void setListener(RewardedVideoPlacementListener listener) {
        this.listener = listener;
    }

    public void startAutoReload() {
        autoReload = true;
        handler.post(() -> {
            if (!autoReload || hasAd) {
                return;
            }
            hasAd = true;
            if (listener != null) {
                listener.onHaveAd(this);
            }
        });
    }

    public void stopAutoReload() {
        autoReload = false;
    }

    public boolean hasAd() {
        return hasAd;
    }

    public boolean show() {
        if (!hasAd) {
            return false;
        }
        hasAd = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onPauseForAd(this);
                listener.onUserEarnedIncentive(this, new AATKitReward());
                listener.onResumeAfterAd(this);
            }
        });
        return true;
    }
}
