package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Owner of an ad overlay.
 */
public class y0_2 {
    public Host a;

    public interface Host {
        void N();

        w1.b_2 u0();
    }
}
