/*
 * Turns a broadcast carrying "eqid" into a launch of EQActivity with the same id. Activities above
 * an existing EQActivity are cleared.
 */
package com.tormevel.flexsummary.flexeq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NFCEquipment extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // getInt returns 0 when the key is absent.
        int eqid = extras.getInt("eqid");
        Intent resultIntent = new Intent();
        resultIntent.setClassName("com.tormevel.flexsummary","com.tormevel.flexsummary.flexeq.ui.profiles.EQActivity");
        Bundle bExtras = new Bundle();
        bExtras.putInt("eqid",eqid);
        resultIntent.putExtras(bExtras);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(resultIntent);
    }
}
