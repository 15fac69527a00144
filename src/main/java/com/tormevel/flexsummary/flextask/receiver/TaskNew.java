/*
 * Opens NewTaskActivity in a new task, passing on only the wo_source and wo_source_id extras of
 * the broadcast.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TaskNew extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) bundle = new Bundle();
        // Missing extras default to empty strings, so the activity always receives both keys as
        // non-null strings.
        String woSource = bundle.getString("wo_source", "");
        String woSourceID = bundle.getString("wo_source_id", "");


        Intent activityIntent = new Intent();
        activityIntent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("wo_source", woSource);
        mBundle.putString("wo_source_id", woSourceID);
        activityIntent.putExtras(mBundle);
        // Only NEW_TASK is set, without CLEAR_TOP, so activities already in the task are kept.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);



    }
}
