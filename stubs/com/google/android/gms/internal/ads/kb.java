package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The elliptic curves of Tink.
 */
public enum kb {
    UNKNOWN_CURVE,
    NIST_P256,
    NIST_P384,
    NIST_P521
}
