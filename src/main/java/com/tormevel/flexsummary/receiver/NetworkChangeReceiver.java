/*
 * Broadcast receiver that, for each broadcast, calls NetworkUtil.getConnectivityStatusString with
 * the given context and does not read the intent.
 */
package com.tormevel.flexsummary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.utilities.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {

        NetworkUtil.getConnectivityStatusString(context);
    }


}
