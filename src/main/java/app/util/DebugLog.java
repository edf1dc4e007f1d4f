package app.util;

import android.util.Log;

/**
 * Thread checks of the map engine. mainThread is the thread that built the engine; calls meant
 * for that thread made from another one are logged with their stack.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    public static Thread mainThread;

    /** Set to log every traced call. */
    public static boolean tracing;

    private DebugLog() {
    }

    /**
     * Logs the calling method when tracing is on.
     */
    public static void trace() {
        if (tracing) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            Log.d(TAG, stack.length > 3 ? stack[3].toString() : "trace");
        }
    }

    /**
     * Logs a call made off the main thread.
     */
    public static void assertMain() {
        if (mainThread != null && mainThread != Thread.currentThread())
            Log.w(TAG, "not called on the main thread", new IllegalStateException());
    }
}
