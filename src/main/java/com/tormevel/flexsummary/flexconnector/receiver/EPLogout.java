/*
 * On any broadcast, brings the login screen forward, asks app widgets to refresh, and removes
 * three notifications by their util_Constants IDs.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.ui.login.LoginActivity;
import com.tormevel.flexsummary.utilities.util_Constants;

public class EPLogout extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {
		
		
		Intent myIntent= new Intent(context, LoginActivity.class);
    	// REORDER_TO_FRONT brings an existing LoginActivity in the task to the front instead of
    	// stacking a new one.
    	myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(myIntent);
		Intent intent = new Intent();
		// The update broadcast names no component and no widget IDs, so it goes to whatever
		// receivers are registered for ACTION_APPWIDGET_UPDATE.
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    	context.sendBroadcast(intent);
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(util_Constants.WO__NOTEID);
        mNotificationManager.cancel(util_Constants.EQI__NOTEID);
        mNotificationManager.cancel(util_Constants.EQM__NOTEID);
        
        
	}
	

}
