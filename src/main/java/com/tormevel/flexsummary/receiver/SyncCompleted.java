/*
 * Broadcast receiver with a public no-argument constructor and an empty onReceive, so a delivered
 * broadcast has no effect.
 */
package com.tormevel.flexsummary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncCompleted extends BroadcastReceiver {

    public SyncCompleted() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
