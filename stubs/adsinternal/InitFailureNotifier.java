package adsinternal;

import com.google.android.gms.internal.ads.d1_2;
import com.google.android.gms.internal.ads.df;

/**
 * Stand-in for the Google Mobile Ads SDK's notice that the start is not available.
 */
public class InitFailureNotifier implements Runnable {
    public final df sdk;
    public final Object listener;

    public InitFailureNotifier(df sdk, Object listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        d1_2.i("The ads SDK start is not available in this session.");
    }
}
