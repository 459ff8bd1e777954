// Stand-in for the AATKit ad SDK's entry class: no ad network here. The create* calls always
// return placements: a fullscreen one that never has an ad, and a rewarded one whose "video"
// is a reward with no picture (see RewardedVideoPlacement).
package com.intentsoftware.addapptr;

import android.app.Activity;

public class AATKit {

    public static void init(AATKitConfiguration configuration) {
    }

    public static FullscreenPlacement createFullscreenPlacement(String name) {
        return new FullscreenPlacement();
    }

    public static RewardedVideoPlacement createRewardedVideoPlacement(String name) {
        return new RewardedVideoPlacement();
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public interface Delegate {
        void aatkitUnknownBundleId();

        void aatkitObtainedAdRules(boolean adRulesExist);
    }
}
