/*
 * Wraps a context so callers can ask NetworkUtil.getConnectivityStatusString whether a connection
 * is available; its boolean is passed back unchanged.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;

import com.tormevel.flexsummary.utilities.NetworkUtil;

/**
 * Whether the device is online.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return NetworkUtil.getConnectivityStatusString(context);
    }
}
