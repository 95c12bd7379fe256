/*
 * Static logging wrappers over android.util.Log, all under one tag. Debug and trace calls are
 * no-ops. A null message is logged as the text "null" instead of being passed through.
 */
package com.bridefen.common;

import android.util.Log;

public class Logger {

    // Public constants
    //

    public static final String TAG = "0app-java";

    // Public methods
    //

    public static void logDebug(final String message) {
    }

    public static void logError(final String message) {
        Log.e(TAG, message == null? "null": message);
    }

    public static void logErrorWithCause(final String message,
                                         final Throwable cause) {
        Log.e(TAG, message == null? "null": message, cause);
    }

    /**
     * Passes an empty message with the throwable, so the log entry consists mainly of the stack
     * trace.
     */
    public static void logException(final Throwable cause) {
        logErrorWithCause("", cause);
    }

    public static void logInfo(final String message) {
        Log.i(TAG, message == null? "null": message);
    }

    public static void logTrace(final String message) {
    }

    public static void logWarning(final String message) {
        Log.w(TAG, message == null? "null": message);
    }

    public static void logWarningWithCause(final String message,
                                           final Throwable cause) {
        Log.w(TAG, message == null? "null": message, cause);
    }

    /**
     * Warning-level counterpart of logException, also with an empty message.
     */
    public static void logWarningException(final Throwable cause) {
        logWarningWithCause("", cause);
    }

}
