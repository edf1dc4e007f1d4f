package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal logger: writes to the Android log under the tag "Ads".
 */
public final class d1_2 {
    public static final String TAG = "Ads";

    public static void d(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void f(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void g(String message) {
        Log.i(TAG, message);
    }

    public static void h(String message) {
        Log.v(TAG, message);
    }

    public static void i(String message) {
        Log.w(TAG, message);
    }

    public static void k(String message) {
        Log.w(TAG, message);
    }

    /** Whether verbose messages are logged. */
    public static boolean m() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }
}
