package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads full-page (interstitial) ad. There is no ad server here: a
 * load never fills, and the listener, when set, hears the failure on the main thread.
 */
public final class FullPageAd {
    /** The error code of a request that got no ad. */
    public static final int ERROR_NO_FILL = 3;

    public final Context context;
    public String unitId;
    public FullPageAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FullPageAd(Context context) {
        this.context = context;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setListener(FullPageAdListener listener) {
        this.listener = listener;
    }

    public void load(AdRequestData request) {
        handler.post(() -> {
            if (listener != null) {
                listener.onFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    /** Nothing was loaded, so nothing is shown. */
    public void show() {
    }
}
