/*
 * Writes every app log line to android.util.Log under the one tag in TAG, at verbose, debug, info,
 * warn or error level. The paired names d/debug and e/error do the same work, and every method
 * passes its message through text() first.
 */
package utils;

import android.util.Log;

/**
 * Log lines of the whole app under one tag.
 */
public class Logger {
    private static final String TAG = "Launcher";

    /**
     * A null message is logged as the text "null", so every level writes the same thing for it.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void trace(String msg) {
        Log.v(TAG, text(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, text(msg), t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, text(msg), t);
    }
}
