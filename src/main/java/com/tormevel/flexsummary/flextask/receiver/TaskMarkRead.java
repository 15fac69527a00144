/*
 * Does the same bookkeeping as TaskJumpMy but opens no screen. It zeroes note_task and sends a
 * noteType 101 cancel broadcast to Receiver_cancelNotification. It marks the user's own unread
 * orders with companyid 0 as read, saves a WO_Read_All event and asks Receiver_SyncItem to push
 * up_events. Unlike TaskJumpMy, it saves the event and requests the sync even when no order was
 * changed.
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
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class TaskMarkRead extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Session s = util_Persist.retrieveSession(context);
        s.setNote_task(0);
        util_Persist.storeSession(context, s);


        Intent bi = new Intent(context, Receiver_cancelNotification.class);
        Intent it = new Intent(bi);
        it.setAction("com.tormevel.flexsummary.flex.cancelNotification");
        it.putExtra("noteType", 101);
        context.sendBroadcast(it);


        ArrayList<WorkOrder> results = Helper_WorkOrder.getMyUnread(context, 0, s.getSession_eid());

        for (WorkOrder item: results) {

            // Orders from getMyUnread that fail this owner and company check stay unread.
            if ((item.getCompanyid() == 0) && (item.getOwner() == s.getSession_eid())) {

                item.setRead_assigned(1);
                // This timestamp is in milliseconds, while the event date below is divided down to
                // seconds.
                item.setRead_assigned_date(System.currentTimeMillis());

                Helper_WorkOrder.Update(context, item);

            }

        }



        UP_Event rE = new UP_Event();
        rE.setSource("WO_Read_All");
        rE.setSourceid(s.getSession_eid());
        rE.setDate( System.currentTimeMillis() / 1000L);
        rE.setCompanyid(s.getCompany());
        rE.setBy(s.getSession_eid());
        Helper_Events.Save(context, rE);

        // The component copied from bi aims this pushItem broadcast at Receiver_SyncItem. It is
        // sent after Save, so the event is stored before the sync request goes out.
        bi = new Intent(context, Receiver_SyncItem.class);
        it = new Intent(bi);
        it.setAction("com.tormevel.flexmanager.pushItem");
        it.putExtra("syncTYPE", "up_events");
        context.sendBroadcast(it);

    }
}
