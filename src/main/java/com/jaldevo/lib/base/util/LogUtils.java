/*
 * Sends all output to android.util.Log under one fixed tag. One static flag, true until
 * init(false), gates every method.
 */
package com.jaldevo.lib.base.util;

import android.util.Log;

/**
 * Switchable logger; init(false) silences it.
 */
public final class LogUtils {

    private static final String TAG = "zqt";
    private static boolean enabled = true;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (enabled) Log.v(TAG, String.valueOf(msg));
    }

    /**
     * Logs the text unchanged at debug level; no pretty-printing is done.
     */
    public static void json(String json) {
        if (enabled) Log.d(TAG, String.valueOf(json));
    }
}
