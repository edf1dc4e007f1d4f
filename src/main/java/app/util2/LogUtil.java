package app.util2;

import android.util.Log;

/**
 * Debug log of a prefix followed by a value.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(StringBuilder prefix, String value, String tag) {
        Log.d(tag, prefix.append(value).toString());
    }
}
