package com.google.android.gms.internal.ads;

import adsinternal.SettingManager;

/**
 * Stand-in for the Google Mobile Ads SDK's internal singleton that starts the SDK once.
 */
public final class df {
    /** Lock around the start. */
    public static final Object e = new Object();
    private static df instance;

    /** The setting manager, set once the SDK has started. */
    public SettingManager a;

    public static synchronized df a() {
        if (instance == null) {
            instance = new df();
        }
        return instance;
    }
}
