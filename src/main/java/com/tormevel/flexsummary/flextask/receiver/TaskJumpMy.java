/*
 * Marks the session user's unread work orders as read, then opens MyTaskHomeActivity. It zeroes
 * the session's note_task and sends Receiver_cancelNotification a cancel request with noteType
 * 101. It then updates each matching work order, saves one WO_Read_All upload event and broadcasts
 * a pushItem request for up_events. The event, the sync request and the launch happen only when
 * getMyUnread returned at least one order.
 */
package com.tormevel.flexsummary.flextask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_cancelNotification;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.Helper_Events;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_Event;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.ui.MyTaskHomeActivity;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class TaskJumpMy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Session s = util_Persist.retrieveSession(context);
        s.setNote_task(0);
        util_Persist.storeSession(context, s);


        Intent bi = new Intent(context, Receiver_cancelNotification.class);
        // Copying bi keeps its component, so the broadcast goes explicitly to
        // Receiver_cancelNotification, with the action added.
        Intent it = new Intent(bi);
        it.setAction("com.tormevel.flexsummary.flex.cancelNotification");
        it.putExtra("noteType", 101);
        context.sendBroadcast(it);


        ArrayList<WorkOrder> results = Helper_WorkOrder.getMyUnread(context, 0, s.getSession_eid());
        if(null != results && results.size() > 0) {
            for (WorkOrder item : results) {

                // Only orders with companyid 0 that the session user owns are changed; any other
                // order in the result stays unread.
                if ((item.getCompanyid() == 0) && (item.getOwner() == s.getSession_eid())) {

                    item.setRead_assigned(1);
                    item.setRead_assigned_date(System.currentTimeMillis());

                    Helper_WorkOrder.Update(context, item);

                }

            }

            UP_Event rE = new UP_Event();
            rE.setSource("WO_Read_All");
            rE.setSourceid(s.getSession_eid());
            // Event dates are in seconds, while read_assigned_date keeps milliseconds, e.g. 5250
            // ms is stored as 5.
            rE.setDate(System.currentTimeMillis() / 1000L);
            rE.setBy(s.getSession_eid());
            rE.setCompanyid(s.getCompany());
            Helper_Events.Save(context, rE);

            bi = new Intent(context, Receiver_SyncItem.class);
            it = new Intent(bi);
            it.setAction("com.tormevel.flexmanager.pushItem");
            it.putExtra("syncTYPE", "up_events");
            context.sendBroadcast(it);


            // This is reached only inside the non-empty branch, so no screen opens when nothing
            // was unread.
            Intent intent2 = new Intent(context, MyTaskHomeActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent2);

        }

    }
}
