/*
 * Writes info and error logs under one tag; String.valueOf turns a null message into "null".
 */
package com.zennolio.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "xinxin";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
