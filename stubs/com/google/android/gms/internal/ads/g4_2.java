package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names.
 */
public class g4_2 {
    public Data d;

    public static class Data {
        public Object e;
    }
}
