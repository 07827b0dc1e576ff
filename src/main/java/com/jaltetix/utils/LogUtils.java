/*
 * Sends messages to the Android log under one shared tag, only in debug builds; in release builds
 * each call returns without logging anything.
 */
package com.jaltetix.utils;

import android.util.Log;

import com.jaltetix.BuildConfig;

public class LogUtils {
    public static final boolean IS_DEBUGGABLE = BuildConfig.DEBUG;

    private static final String TAG = "Jaltetix";

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private LogUtils() {
        throw new RuntimeException(LogUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    /**
     * Messages may be null (e.g. an exception's message); they are logged as "null".
     */
    public static void e(String message) {
        if (IS_DEBUGGABLE) Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        if (IS_DEBUGGABLE) Log.i(TAG, String.valueOf(message));
    }

    /**
     * Takes any object, which is logged as its String.valueOf text.
     */
    public static void wtf(Object message) {
        if (IS_DEBUGGABLE) Log.wtf(TAG, String.valueOf(message));
    }
}
