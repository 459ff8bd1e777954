// Stand-in for the Facebook SDK's Sharer: only its Result type is named by the app, whose share
// dialog is never shown.
package com.facebook.share;

public interface Sharer {

    final class Result {
        private Result() {
        }
    }
}
