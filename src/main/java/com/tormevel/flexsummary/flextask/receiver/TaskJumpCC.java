/*
 * Clears the session's note_task counter, collapses system dialogs and opens InterestedActivity.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.InterestedActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

public class TaskJumpCC extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The session is read, changed and written back so that the zeroed note_task persists for
        // later reads.
        Session s = util_Persist.retrieveSession(context);
        s.setNote_task(0);
        util_Persist.storeSession(context, s);

        Intent it = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.sendBroadcast(it);

        Intent i = new Intent(context, InterestedActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP reuses an
        // InterestedActivity already in the task by closing the activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);




    }
}
