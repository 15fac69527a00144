/*
 * Counterpart of the disable receiver: sets the status of the sync type named in the syncTYPE
 * extra to 1 through Helper_Sync.updateSyncTypeStatus. A broadcast without extras throws.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;

public class Receiver_SyncEnable extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {
		
		String syncType = arg1.getExtras().getString("syncTYPE");
		String out = "ENABLE Broadcast intent detected " + syncType;
		Helper_Sync.updateSyncTypeStatus(context, syncType, 1);

	}

}
