package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A protocol buffer extension registry.
 */
public class nb {
    private static final nb EMPTY = new nb();
    public byte[] bytes = new byte[0];

    public static nb b() {
        return EMPTY;
    }

    public byte[] d() {
        return bytes;
    }
}
