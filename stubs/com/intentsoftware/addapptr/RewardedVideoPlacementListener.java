// Stand-in for the AATKit ad SDK's RewardedVideoPlacementListener.
package com.intentsoftware.addapptr;

public interface RewardedVideoPlacementListener {
    void onNoAd(Placement placement);

    void onHaveAd(Placement placement);

    void onUserEarnedIncentive(Placement placement, AATKitReward reward);

    void onResumeAfterAd(Placement placement);

    void onPauseForAd(Placement placement);
}
