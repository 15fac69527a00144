/*
 * On any broadcast, starts SyncListActivity by explicit package and class name, in a new task
 * because a receiver's Context is not an Activity.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverHome extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent arg1) {
       
        Intent intent= new Intent();
        intent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.connect.ui.SyncListActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


}
