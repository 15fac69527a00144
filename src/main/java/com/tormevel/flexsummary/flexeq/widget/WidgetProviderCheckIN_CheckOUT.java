/*
 * Builds a two-button widget that opens the check-in and check-out screens. For each widget id it
 * inflates widget_assignment and gives each button a launch intent only when the permission check
 * for "EQA" at level 2 passes; otherwise it shows a short toast. It then pushes the view to the
 * host.
 */
package com.tormevel.flexsummary.flexeq.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.CheckInAssets;
import com.tormevel.flexsummary.flexeq.ui.CheckOutAssets;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Permissions;
import com.tormevel.flexsummary.utilities.util_Persist;

public class WidgetProviderCheckIN_CheckOUT extends AppWidgetProvider {

    ConnectionState cState;
    Session sess=null;
    RemoteViews mView;
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update overview");

        cState = util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);
        for (int i = 0; i < appWidgetIds.length; i++) {
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_assignment);

            //********************** check-in ************************//
            if(util_Permissions.checkP(context,"EQA",2)) {
                Intent configIntent = new Intent(context, CheckInAssets.class);
                // Both pending intents use request code 0, but they target different activity
                // classes, so they stay distinct and neither overwrites the other.
                PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                mView.setOnClickPendingIntent(R.id.home_check_in, configPendingIntent);
            } else{
                // Without the permission, the check-in button gets no click handler, so tapping it
                // does nothing.
                Toast.makeText(context,context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_record_equipment_assignments),Toast.LENGTH_SHORT).show();
            }
            //********************** End check- in ************************//

            //********************** Check-Out ************************//
            if(util_Permissions.checkP(context,"EQA",2)) {
                Intent configIntent2 = new Intent(context, CheckOutAssets.class);
                PendingIntent configPendingIntent2 = PendingIntent.getActivity(context, 0, configIntent2,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mView.setOnClickPendingIntent(R.id.home_out, configPendingIntent2);
            } else{
                // Without the permission, the check-out button likewise gets no click handler.
                Toast.makeText(context,context.getResources().getString(R.string.PX_you_do_not_have_sufficient_permissions_to_record_equipment_returns),Toast.LENGTH_SHORT).show();
            }
            //********************** End Check-out ************************//

            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);
            // This asks the host to refresh any collection bound to listViewItem for this widget
            // id.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.listViewItem);
        }
        // The superclass call comes after every widget id has been updated.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
