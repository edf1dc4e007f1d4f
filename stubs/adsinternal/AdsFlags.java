package adsinternal;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's flags.
 */
public final class AdsFlags {
    /** When false, the start checks the version of the SDK. */
    public static final Flag<Boolean> versionCheckFlag = new Flag<>("gads:version_check_disabled", false);
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
