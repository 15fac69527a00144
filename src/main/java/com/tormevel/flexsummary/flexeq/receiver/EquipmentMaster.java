/*
 * Opens PersonalHomeActivity in a new task whenever its broadcast arrives. The activity is named
 * by package and class strings, and the incoming intent is ignored.
 */
package com.tormevel.flexsummary.flexeq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EquipmentMaster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent passedIntent) {
        Intent resultIntent;
        resultIntent = new Intent();
        resultIntent.setClassName("com.tormevel.flexsummary","com.tormevel.flexsummary.flexeq.ui.PersonalHomeActivity");
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(resultIntent);
    }
}
