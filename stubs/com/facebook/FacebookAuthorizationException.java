// Stand-in for the Facebook SDK 3 (a sign-in service, not served here): the members the app calls.
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
}
