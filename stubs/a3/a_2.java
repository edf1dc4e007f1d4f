package a3;

import android.os.Bundle;

import app.billing.BillingLog;

/**
 * Stand-in for the Play Billing library's internal helper: reads the answer of a service call
 * and logs warnings.
 */
public final class a_2 {
    /** Number of processors, the size of the library's worker pool. */
    public static final int a = Runtime.getRuntime().availableProcessors();

    /** The response code of a service answer; an answer without one counts as OK, no answer as an error. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "No answer from the billing service.");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        f(tag, "Response code of an unknown type: " + code.getClass().getName());
        return 6;
    }

    /** The debug message of a service answer, empty when it has none. */
    public static String d(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }

    public static void f(String tag, String message) {
        BillingLog.warn(tag, message);
    }
}
