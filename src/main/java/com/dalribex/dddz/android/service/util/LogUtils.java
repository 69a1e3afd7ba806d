/*
 * Wraps android.util.Log under the single tag "dddzs" and puts "[clsName] " before each message.
 * For example, d("Main", "start") logs "[Main] start" at debug level.
 */
package com.dalribex.dddz.android.service.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "dddzs";
    /**
     * This is a compile-time constant. Set to false, every method here does nothing.
     */
    private static final boolean DEBUG = true;


    public static void d(String clsName, String msg) {
        if (DEBUG) {
            Log.d(TAG, "[" + clsName + "] " + msg);
        }
    }

    public static void i(String clsName, String msg) {
        if (DEBUG) {
            Log.i(TAG, "[" + clsName + "] " + msg);
        }
    }

    public static void w(String clsName, String msg) {
        if (DEBUG) {
            Log.w(TAG, "[" + clsName + "] " + msg);
        }
    }

    public static void e(String clsName, String msg) {
        if (DEBUG) {
            Log.e(TAG, "[" + clsName + "] " + msg);
        }
    }

    public static void e(String clsName, String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, "[" + clsName + "] " + msg, tr);
        }
    }
}
