/*
 * Sends every message to android.util.Log under the single tag DJ_SDK, at debug, info or error
 * level.
 */
package com.dj.tools.utils;

import android.util.Log;

/** The plug-in's log, under one tag. */
public class DJ_Log {
    public static final String TAG = "DJ_SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
