package com.google.android.gms.internal.ads;

import app.util2.wv;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public interface p6_2 {
    void B(wv error);
}
