/*
 * On any broadcast, opens DeviceLockedActivity. CLEAR_TASK together with NEW_TASK clears any
 * existing task for that activity first, so the activity starts as the only screen in its task.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexconnector.ui.DeviceLockedActivity;
import com.tormevel.flexsummary.utilities.L;

public class DeviceLockedReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent arg1) {
        	L.i("DELETE_ITEM", "onReceive");
            Intent intent = new Intent(context, DeviceLockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        
		
}
