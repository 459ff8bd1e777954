// Stand-in for the Facebook SDK's AppEventsLogger: activateApp only initializes the stand-in SDK
// with the application (no events are sent anywhere).
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
    }
}
