/*
 * Thin static wrappers over android.util.Log at debug, info and error levels.
 */
package com.wellebex.gmubase.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null msg as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, String detail) {
        // Joins msg and detail with no separator, so callers put any spacing in msg, as
        // MainActivity does.
        Log.i(tag, msg + detail);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
