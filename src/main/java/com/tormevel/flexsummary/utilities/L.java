/*
 * Gates Android logging behind one flag so debug output can be switched off for a whole build;
 * each method forwards its arguments to the matching android.util.Log call.
 */
package com.tormevel.flexsummary.utilities;

import android.util.Log;

/**
 * Log wrapper: info, debug and verbose lines are written only when util_Constants.LOG_ON is set;
 * errors are always written.
 */
public class L {

    public static void i(String tag, String msg) {
        if (util_Constants.LOG_ON) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (util_Constants.LOG_ON) Log.i(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (util_Constants.LOG_ON) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (util_Constants.LOG_ON) Log.d(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (util_Constants.LOG_ON) Log.v(tag, msg);
    }

    /**
     * Only the form with a throwable exists for errors; its arguments go to Log.e unchanged.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
