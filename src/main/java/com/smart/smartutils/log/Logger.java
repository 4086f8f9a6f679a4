/*
 * Forwards each message to android.util.Log at a fixed level; the many method names fall into four
 * levels: info (log, info, a, logTag, logInfoTagged, logInfoTagged3, logWithTag), debug (debug,
 * logDebug, debugTag, d), verbose (trace, traceTag) and error (error). Each method passes the
 * message through String.valueOf first.
 */
package com.smart.smartutils.log;

import android.util.Log;

/**
 * Static log wrapper over android.util.Log. The one-argument forms log under {@link #TAG};
 * the two-argument forms take the tag first.
 */
public class Logger {
    /**
     * Used by every one-argument form (log, info, debug, a, logDebug, trace); the two-argument
     * forms use the caller's tag as given.
     */
    public static final String TAG = "smartutils";

    public static void log(String msg) {
        // msg is a String, so String.valueOf takes its Object overload and a null msg is logged as
        // the text "null"; every method here does the same.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void a(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void a(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void trace(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debugTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void traceTag(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logInfoTagged(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfoTagged3(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
