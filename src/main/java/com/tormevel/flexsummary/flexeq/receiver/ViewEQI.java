/*
 * On its broadcast, zeroes the stored inspection note count and collapses the notification shade.
 * It then refreshes the user's outstanding equipment inspections for the session company and
 * employee, and opens MyInspections2. The refresh is called before the screen is launched.
 */
package com.tormevel.flexsummary.flexeq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexeq.ui.personal.MyInspections2;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

public class ViewEQI extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        Session sess = util_Persist.retrieveSession(context);
        sess.setNote_eqi(0);
        util_Persist.storeSession(context, sess);

        // ACTION_CLOSE_SYSTEM_DIALOGS closes the notification panel so the opened screen is in
        // view.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        Helper_Equipment_Inspections.updateMyOutstanding(context,sess.getCompany(),sess.getSession_eid());

        Intent resultIntent = new Intent(context, MyInspections2.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(resultIntent);
    }
}
