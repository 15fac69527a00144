/*
 * onReceive runs four steps in order on the main thread. It stores the session with the flag
 * cleared and broadcasts to Receiver_cancelNotification for notification 206. It then updates each
 * matching audit one by one and starts the home screen. The same session object supplies the
 * employee id for the audit query.
 */
package com.tormevel.flexsummary.flexqualityaudit.receiver;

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

/**
 * Handles a tap on the quality audit notification (id 206): clears the note flag, cancels the
 * notification, stamps the unstarted scheduled audits as read, then opens the audit home on QA.
 */
public class QAuditView extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Session sess = util_Persist.retrieveSession(context);
        sess.setNote_qaudit(0);
        util_Persist.storeSession(context, sess);

        Intent cancel = new Intent(context, Receiver_cancelNotification.class);
        cancel.setAction("com.tormevel.flexsummary.flex.cancelNotification");
        cancel.putExtra("noteType", 206);
        context.sendBroadcast(cancel);

        // A null list counts as no audits; each audit is stamped with System.currentTimeMillis, in
        // milliseconds.
        ArrayList<IA_Audit> myAudits = Helper_IAAudit.getAllScheduledNotStarted(context, sess.getSession_eid(), "QA");
        if (myAudits != null) {
            for (IA_Audit a : myAudits) {
                a.setRead_assigned_date(System.currentTimeMillis());
                Helper_IAAudit.Update(context, a);
            }
        }

        Intent home = new Intent(context, AuditHomeActivity.class);
        home.putExtra("module", "QA");
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings
        // back an audit home already in the task instead of stacking another.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(home);
    }
}
