package app.dialogs;

import android.util.Log;

/**
 * Logs a caught exception under a tag: the prefix followed by the exception's message, with its
 * stack trace.
 */
public final class ErrorLog {

    private ErrorLog() {
    }

    public static void log(Throwable e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e.getMessage()).toString(), e);
    }
}
