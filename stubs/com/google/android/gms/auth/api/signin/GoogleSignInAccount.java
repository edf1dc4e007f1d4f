package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's account (play-services-auth is not served here): an id and an
 * e-mail address, none signed in unless a test makes one.
 */
public class GoogleSignInAccount {
    public final String id;
    public final String email;

    public GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
