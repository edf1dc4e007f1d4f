package app.util2;

import com.google.android.gms.internal.ads.r_2;
import com.google.android.gms.internal.ads.s0_2;

/**
 * Stand-in for an internal type of the Google Mobile Ads SDK (not served here), with only the members the app's code names. Waits for the reply of one JavaScript call.
 */
public class JsResultHandler {
    public final r_2 request;
    public final EngineLease lease;
    public final s0_2 result;

    public JsResultHandler(r_2 request, EngineLease lease, s0_2 result) {
        this.request = request;
        this.lease = lease;
        this.result = result;
    }
}
