// Stand-in for the Facebook SDK's LoginResult: a sign-in's outcome; the app reads the signed-in
// token from AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
