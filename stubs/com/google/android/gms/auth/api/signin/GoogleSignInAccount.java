package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's account (play-services-auth is not served here): the app's code
 * names only the type.
 */
public class GoogleSignInAccount {
}
