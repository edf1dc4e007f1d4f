package com.google.android.gms.internal.ads;

import app.util2.lo;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public class o4_2 {
    public lo d;
}
