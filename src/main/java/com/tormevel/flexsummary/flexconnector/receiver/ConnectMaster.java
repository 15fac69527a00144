/*
 * For any broadcast it receives, launches the connector splash activity by explicit package and
 * class name. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the connector splash screen when it receives a broadcast.
 *
 */

public class ConnectMaster extends BroadcastReceiver {

	public ConnectMaster() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        Intent myIntent= new Intent();
		myIntent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexconnector.ui.ConnectSplashActivity");
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(myIntent);
	}
	
}
