// Stand-in for the AATKit ad SDK's AATKitReward: the app reads nothing from it.
package com.intentsoftware.addapptr;

public class AATKitReward {

    AATKitReward() {
    }
}
