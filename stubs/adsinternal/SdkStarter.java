package adsinternal;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's loader of its dynamite module.
 */
public class SdkStarter {
    public static SdkStarter instance;

    public final int version;
    public Context context;

    public SdkStarter(int version) {
        this.version = version;
    }

    public void start(Context context, String appId) {
        this.context = context.getApplicationContext();
    }
}
