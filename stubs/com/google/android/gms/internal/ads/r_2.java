package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. A request to the JavaScript engine: its argument encoder and function name.
 */
public class r_2 {
    public Object c;
    public Object e;
}
