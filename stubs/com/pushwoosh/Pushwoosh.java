// Stand-in for the Pushwoosh push SDK: there is no push service here, so registration answers
// the callback at once with an unsuccessful result.
package com.pushwoosh;

public class Pushwoosh {
    private static final Pushwoosh instance = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return instance;
    }

    public void registerForPushNotificationsWithoutPermission(Callback callback) {
        callback.process(new Result());
    }

    public interface Callback {
        boolean process(Result result);
    }

    public static class Result {
        public boolean isSuccess() {
            return false;
        }
    }
}
