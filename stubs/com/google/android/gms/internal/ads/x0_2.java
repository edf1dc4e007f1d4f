package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. An ad view that can be destroyed.
 */
public interface x0_2 {
    void destroy();
}
