package com.google.android.gms.internal.ads;

import java.util.UUID;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public class l0_2 {
    /** A new unique id. */
    public static String D() {
        return UUID.randomUUID().toString();
    }
}
