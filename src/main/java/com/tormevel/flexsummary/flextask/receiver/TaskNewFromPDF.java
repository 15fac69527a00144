/*
 * Opens NewTaskActivity in a new task with the broadcast's wo_source and filePath extras, dropping
 * every other extra.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TaskNewFromPDF extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) bundle = new Bundle();
        String woSource = bundle.getString("wo_source", "");
        // A missing path or source is passed on as an empty string rather than left out.
        String PDFPath = bundle.getString("filePath", "");


        Intent activityIntent = new Intent();
        activityIntent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flextask.ui.newTask.NewTaskActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("wo_source", woSource);
        mBundle.putString("filePath", PDFPath);
        activityIntent.putExtras(mBundle);
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);



    }
}
