// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: the link the app was opened with.
// The stand-in FirebaseDynamicLinks never makes one (the app is never opened with a link).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private PendingDynamicLinkData() {
    }

    public Uri getLink() {
        return null;
    }
}
