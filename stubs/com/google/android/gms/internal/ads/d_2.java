package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Reports a named event with a value.
 */
public interface d_2 {
    void b(String name, String value);
}
