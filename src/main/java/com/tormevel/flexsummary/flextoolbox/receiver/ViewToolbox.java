package com.tormevel.flexsummary.flextoolbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextoolbox.ui.ToolboxHomeActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

/**
 *
 *  Clear the notification count
 *  Close system dialogs
 *  Open the toolbox activity
 *
 */
public class ViewToolbox extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Session sess = util_Persist.retrieveSession(context);

        // Clear the notification count as cleared the notification
        sess.setNote_eqi(0);
        // The reset count is persisted so it still holds after this receiver returns.
        util_Persist.storeSession(context, sess);

        // Close system dialogs
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // This collapses the notification shade, so the toolbox screen opened below is not hidden
        // behind it.
        context.sendBroadcast(it);

        // Mark the toolbox notes notify out standing as viewed
        Helper_ToolboxTalks.updateMyOutstanding(context, sess.getSession_eid());

        // Open Parent Toolbox
        Intent intent2 = new Intent(context, ToolboxHomeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's non-Activity context.
        // CLEAR_TOP brings back an existing ToolboxHomeActivity and drops the activities above it.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent2);
    }
}
