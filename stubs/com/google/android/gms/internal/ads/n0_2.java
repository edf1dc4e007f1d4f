package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. The in-app preview helper.
 */
public class n0_2 {
    public final Object a = new Object();
    public String c;
    public String e;

    /** Fetches the given URL; there is no ad server here, so the answer is empty. */
    public static String e(Context context, String url, String id) {
        return "";
    }

    public Object d(Context context, String baseUrl, String key, String id) {
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("key", key).appendQueryParameter("id", id).build();
    }

    /** Tells the user the outcome of the preview. */
    public void a(Context context, String message, boolean isError, boolean showLink) {
        d1_2.g(message);
    }

    public void f(Context context, String key, String id) {
        d1_2.g("Linking is not offered here.");
    }
}
