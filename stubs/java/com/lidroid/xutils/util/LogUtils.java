/*
 * Stand-in for xUtils' LogUtils (com.lidroid.xutils.util): the SDK's two log calls, written to
 * android.util.Log under the calling class's name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        // xUtils' tag also adds method and line.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void e(String msg) {
        Log.e(tag(), msg);
    }

    public static void i(String msg) {
        Log.i(tag(), msg);
    }
}
