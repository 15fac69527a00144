/*
 * Forwards every extra of the broadcast unchanged to TaskActivity and starts it from the
 * receiver's context.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormevel.flexsummary.flextask.ui.viewTask.TaskActivity;

public class TaskView extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        Intent iActi = new Intent(context, TaskActivity.class);
        // A broadcast without extras starts TaskActivity with no extras.
        if (bundle != null) {
            iActi.putExtras(bundle);
        }
        // CLEAR_TOP reuses a TaskActivity already in the task by closing the activities above it.
        iActi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(iActi);

    }
}
