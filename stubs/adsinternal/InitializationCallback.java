package adsinternal;

import com.google.android.gms.internal.ads.df;

/**
 * Stand-in for the Google Mobile Ads SDK's start callback.
 */
public class InitializationCallback {
    public final df sdk;
    public final Object listener;
    public final Object extra;
    public boolean completed;

    public InitializationCallback(df sdk, Object listener, Object extra) {
        this.sdk = sdk;
        this.listener = listener;
        this.extra = extra;
    }

    /**
     * Only marks completion and never calls the listener, unlike the SDK, which reports the start
     * status to its listener.
     */
    public void onInitialized() {
        completed = true;
    }
}
