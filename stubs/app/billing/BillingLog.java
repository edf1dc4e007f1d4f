package app.billing;

import android.util.Log;

/**
 * Stand-in for the Play Billing library's internal logger: warnings go to the Android log.
 */
public final class BillingLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
