package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A key and value pair.
 */
public class nd {
    public String key = "";
    public String value = "";

    public String B() {
        return key;
    }

    public String C() {
        return value;
    }
}
