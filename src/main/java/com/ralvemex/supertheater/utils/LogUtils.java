/*
 * Logging facade in which only error messages reach Logcat, under the tag "McgLog_" plus the given
 * tag; logObject, logInfo and the i shortcut discard their arguments.
 */
package com.ralvemex.supertheater.utils;

import android.util.Log;

public class LogUtils {

    public static void logObject(Object obj) {
    }

    public static void logInfo(String TAG, String msg) {
    }


    /**
     * 传递错误信息
     */
    public static void logError(String TAG, String msg) {
        Log.e("McgLog_" + TAG, msg);
    }

    public static void i(String TAG, String msg) {
        logInfo(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        logError(TAG, msg);
    }

}
