/*
 * Reacts to its broadcast by setting the stored audit note count to zero and asking
 * Receiver_cancelNotification to drop notification type 205. It then stamps every scheduled,
 * not-started "EA" audit for the session user as read now and opens AuditHomeActivity on the "EA"
 * module. The session is written back before anything else runs.
 */
package com.tormevel.flexsummary.flexenviromentalaudit.receiver;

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

public class EAuditView  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /////remove the blinking status icon for audit
        Session sess = util_Persist.retrieveSession(context);
        sess.setNote_eaudit(0);
        util_Persist.storeSession(context, sess);

        Intent cancel = new Intent(new Intent(context, Receiver_cancelNotification.class));
        cancel.setAction("com.tormevel.flexsummary.flex.cancelNotification");
        cancel.putExtra("noteType",205);
        context.sendBroadcast(cancel);

        // A null or empty result skips the loop. Each audit gets the current time in milliseconds
        // as its read date and is saved one at a time.
        ArrayList<IA_Audit> myAudits = Helper_IAAudit.getAllScheduledNotStarted(context, sess.getSession_eid(),"EA");
        if(myAudits!=null && myAudits.size()>0){
            for(IA_Audit a:myAudits){
                a.setRead_assigned_date(System.currentTimeMillis());
                Helper_IAAudit.Update(context, a);
            }
        }

        Intent resultIntent = new Intent(context, AuditHomeActivity.class);
        resultIntent.putExtra("module","EA");
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses an
        // existing AuditHomeActivity instead of stacking another one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(resultIntent);
    }
}
