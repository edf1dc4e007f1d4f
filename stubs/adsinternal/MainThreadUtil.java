package adsinternal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's main-thread handler.
 */
public final class MainThreadUtil {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
