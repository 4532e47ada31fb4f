/*
 * Sends SDK messages to the Android log under one fixed tag, choosing error or info level from the
 * given LogLevel.
 */
package app.support;

import android.util.Log;

/**
 * Log output of the SDK's working half. Errors are always written; other levels only while debug
 * output is enabled (ElaanPlus.setDebugEnabled).
 */
public class Logger {

    public enum LogLevel {
        INFO, ERROR
    }

    public static boolean debugEnabled = false;

    public static void log(String message, LogLevel level) {
        // A null message is logged as the text "null" rather than passed on as null.
        String text = String.valueOf(message);
        if (level == LogLevel.ERROR) {
            Log.e("ElaanPlus", text);
        } else if (debugEnabled) {
            Log.i("ElaanPlus", text);
        }
    }
}
