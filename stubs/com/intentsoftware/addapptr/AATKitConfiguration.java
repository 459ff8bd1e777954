// Stand-in for the AATKit ad SDK's AATKitConfiguration: with no ad network there is nothing for
// the delegate to hear, so it is not kept.
package com.intentsoftware.addapptr;

import android.app.Application;

public class AATKitConfiguration {

    public AATKitConfiguration(Application application) {
    }

    public void setDelegate(AATKit.Delegate delegate) {
    }
}
