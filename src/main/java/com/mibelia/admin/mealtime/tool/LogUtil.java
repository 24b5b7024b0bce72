/*
 * Forwards info and debug messages to Android's Log under one shared tag.
 */
package com.mibelia.admin.mealtime.tool;

import android.util.Log;

/**
 * 日志工具，统一 tag
 */
public class LogUtil {

    private static final String TAG = "mealtime";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
