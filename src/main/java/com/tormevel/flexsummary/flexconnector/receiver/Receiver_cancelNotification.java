/*
 * Cancels the sync notification of the type given in the noteType extra, then broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS so the status bar closes.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormevel.flexsummary.flexconnector.util.notifications.NotificationsHandler;

public class Receiver_cancelNotification extends BroadcastReceiver {
	/**
	 * Receives intent to cancelNotifications
	 */
	@Override
	  public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the noteType key is absent.
		int noteType = bundle.getInt("noteType");
		
		NotificationsHandler.cancelSyncNotification(context, noteType);
		  
		// closes the status bar
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	  
}
