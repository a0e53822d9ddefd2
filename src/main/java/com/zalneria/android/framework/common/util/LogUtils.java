/*
 * Writes verbose, debug and error lines to the Android log under the single tag QsSdk, so all of
 * the SDK's output can be filtered by that tag.
 */
package com.zalneria.android.framework.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "QsSdk";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
