// Stand-in for the Facebook SDK's LoginBehavior (the stand-in signs in the same way for each).
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
