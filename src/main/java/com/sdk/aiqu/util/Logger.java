/*
 * Logs info-level messages under one fixed tag, and only while UConstants.isdebug is set.
 */
package com.sdk.aiqu.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "wancms";

    public static void msg(String msg) {
        if (UConstants.isdebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
