package adsinternal;

import android.content.Context;

import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.internal.ads.df;

/**
 * Stand-in for the Google Mobile Ads SDK's task run after the start.
 */
public class DeferredInitTask implements Runnable {
    public final df sdk;
    public final Context context;

    public DeferredInitTask(df sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        d1_2.h("Deferred start tasks done.");
    }
}
