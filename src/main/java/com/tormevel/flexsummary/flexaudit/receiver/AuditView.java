/*
 * Runs when this receiver gets a broadcast: it zeroes the session's audit note counter, sends a
 * cancel-notification broadcast with noteType 204, stamps each audit returned by
 * getAllScheduledNotStarted for module "IA" as read at the current time, and then opens
 * AuditHomeActivity for the IA module.
 */
package com.tormevel.flexsummary.flexaudit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexaudit.ui.AuditHomeActivity;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_cancelNotification;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class AuditView extends BroadcastReceiver {

    public AuditView() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Session sess = util_Persist.retrieveSession(context);

        // The zero only reaches later retrieveSession calls once storeSession writes the session
        // back.
        sess.setNote_audit(0);
        util_Persist.storeSession(context, sess);

        Intent stopIntent = new Intent(new Intent(context, Receiver_cancelNotification.class));
        stopIntent.setAction("com.tormevel.flexsummary.flex.cancelNotification");
        stopIntent.putExtra("noteType", 204);
        context.sendBroadcast(stopIntent);

        ArrayList<IA_Audit> scheduleList = Helper_IAAudit.getAllScheduledNotStarted(context, sess.getSession_eid(), "IA");
        // A null or empty list skips the loop; each audit is updated and saved on its own.
        if(scheduleList!=null&&scheduleList.size()>0){
            for(IA_Audit audit:scheduleList){
                audit.setRead_assigned_date(System.currentTimeMillis());
                Helper_IAAudit.Update(context, audit);
            }
        }

        Intent auditInt = new Intent(context, AuditHomeActivity.class);
        auditInt.putExtra("module", "IA");
        // NEW_TASK is required because a receiver's Context is not an Activity; CLEAR_TOP finishes
        // any activities above an existing AuditHomeActivity in that task.
        auditInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(auditInt);

    }
}
