/*
 * Turns a category broadcast into a filtered launch of HomeActivity, passing on every incoming
 * extra plus a filter type and a filter text.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyCategoryTaskView extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) bundle = new Bundle();

        // A missing catid reads as 0, and its value becomes the filter text, e.g. catid 7 gives
        // FILTER_TEXT "7".
        int type = bundle.getInt("catid");

        bundle.putInt("FILTER_TYPE", 2);
        bundle.putString("FILTER_TEXT", "" + type);


        Intent activityIntent = new Intent();
        activityIntent.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flextask.ui.HomeActivity");
        activityIntent.putExtras(bundle);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(activityIntent);


    }
}
