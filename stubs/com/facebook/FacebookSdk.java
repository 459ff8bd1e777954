// Stand-in for the Facebook SDK's FacebookSdk: version strings, the application context, and the
// local test user (the class-path resource /test-user.json) that the whole stand-in answers from.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class FacebookSdk {

    private static Context applicationContext;

    private static JSONObject testUser;

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getGraphApiVersion() {
        return "stand-in";
    }

    // Called by AppEventsLogger.activateApp with the Application.
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    // The test user's profile, friends ("friends") and pending app requests ("apprequests"),
    // loaded once; deleted requests are removed from it.
    public static synchronized JSONObject getTestUser() {
        if (testUser == null) {
            InputStream in = FacebookSdk.class.getResourceAsStream("/test-user.json");
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            try {
                testUser = new JSONObject(scanner.next());
            } catch (JSONException e) {
                throw new FacebookException("Bad test user data: " + e.getMessage());
            } finally {
                scanner.close();
            }
        }
        return testUser;
    }
}
