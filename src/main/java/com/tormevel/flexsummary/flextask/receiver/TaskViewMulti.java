/*
 * Reads the woid extra from the broadcast, treating a missing bundle or key as 0, and starts no
 * activity.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TaskViewMulti extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) bundle = new Bundle();

        int woid = bundle.getInt("woid", 0);



    }
}
