/*
 * Shows a widget with two summaries, one for the user's inspections and one for their maintenance
 * items, each with a total in its title and counts of dated, overdue and still-current items.
 * onUpdate fetches both lists, sorts each item by comparing its date against the current time,
 * writes the counts with fixed colours, and wires the two sections to broadcasts for the ViewEQI
 * and ViewEQM receivers plus a refresh icon. The refresh icon sends UPDATE_ACTION, which onReceive
 * turns into myUpdate, repeating the same counting but merging only the texts and colours into the
 * existing widgets. The list and count fields are shared scratch state refilled on each pass.
 */
package com.tormevel.flexsummary.flexeq.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.widget.RemoteViews;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.receiver.ViewEQI;
import com.tormevel.flexsummary.flexeq.receiver.ViewEQM;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WidgetProviderOverview extends AppWidgetProvider  {
    /**
     * Same string as the platform update action, so both system updates and the refresh icon reach
     * onReceive with it.
     */
    public static String UPDATE_ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    /**
     * Inspections are split into dated, overdue and current lists that are rebuilt on every pass;
     * only their sizes are shown.
     */
    ArrayList<Equipment_Inspections> inspections,inspectionsOverdue,inspectionsDue,inspectionsCurrent;
    ArrayList<Equipment_Maintenance> maintenance,maintenanceOverdue,maintenanceDue,maintenanceCurrent;

    ConnectionState cState;
    Session sess = null;
    String dueDate = "";
    /**
     * Date of the item being classified, in seconds since the epoch, since it is multiplied by
     * 1000 before being compared with milliseconds.
     */
    long due;
    Handler handler;
    RemoteViews mView;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Recounts right away; super.onReceive then calls onUpdate as well only when the intent
        // carries widget ids, which the refresh intent does not.
        if (intent.getAction().equals(UPDATE_ACTION)) {
            myUpdate(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        L.i("TAG", "update overview");
        cState= util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);
        int N = appWidgetIds.length;
        // Each widget gets its own full view; the lists are refetched on every pass.
        for (int i = 0; i < N; ++i) {
            // construct the RemoteViews object to initiate view
            mView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_overview);

            // Fetched only with a stored session whose employee id is positive; otherwise the
            // previous list, or null, is used.
            if(sess!=null && sess.getSession_eid() > 0){
                inspections = Helper_Equipment_Inspections.getMyInspections(context,sess.getCompany(), sess.getSession_eid(),sess.getSession_usergroup());
            }

            // Recreated each pass so counts never pile up across widgets or calls.
            inspectionsOverdue = new ArrayList<Equipment_Inspections>();
            inspectionsDue = new ArrayList<Equipment_Inspections>();
            inspectionsCurrent = new ArrayList<Equipment_Inspections>();

            if(inspections != null){
                for (Equipment_Inspections inspection: inspections) {
                    due = inspection.getDuedate();
                    // Items with no date (zero or below) are left out of all three counts, but are
                    // still in the title total. Example: 5 inspections, one undated, two in the
                    // past and two ahead give a title of 5, Due 4, Overdue 2 and current 2.
                    if(due>0){
                        inspectionsDue.add(inspection);
                        // A due date of 1700000000 seconds becomes 1700000000000 ms; if that is
                        // earlier than now the item is overdue, otherwise current, so Due always
                        // equals Overdue plus current.
                        if ((due*1000) < System.currentTimeMillis()) {
                            inspectionsOverdue.add(inspection);
                        }else{
                            inspectionsCurrent.add(inspection);
                        }
                    }
                }

                // Each counter box gets a fixed background colour and its count shown as "( n )".
                mView.setInt(R.id.Due,"setBackgroundColor",Color.parseColor("#F17523"));
                mView.setTextViewText(R.id.Due,"( "+inspectionsDue.size()+" )");
                mView.setTextViewText(R.id.Due,"( "+inspectionsDue.size()+" )");

                mView.setInt(R.id.Overdue,"setBackgroundColor",Color.parseColor("#C00000"));
                mView.setTextViewText(R.id.Overdue,"( "+inspectionsOverdue.size()+" )");

                mView.setInt(R.id.toDate,"setBackgroundColor",Color.parseColor("#008000"));
                mView.setTextViewText(R.id.toDate,"( "+inspectionsCurrent.size()+" )");

                // Total covers every fetched item, dated or not.
                mView.setTextViewText(R.id.txvWidgetTitle,"MY INSPECTIONS OVERVIEW ( "+inspections.size()+" )");

            }else{
                // With no list the counters keep whatever the layout holds.
                mView.setTextViewText(R.id.txvWidgetTitle,"MY INSPECTIONS OVERVIEW ");
            }

            if(sess!=null && sess.getSession_eid() > 0){
                // Same session rule as for inspections.
                maintenance = Helper_Equipment_Maintenance.getMyMaintenance(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            }

            maintenanceOverdue = new ArrayList<Equipment_Maintenance>();
            maintenanceDue = new ArrayList<Equipment_Maintenance>();
            maintenanceCurrent = new ArrayList<Equipment_Maintenance>();

            if(maintenance != null){
                for (Equipment_Maintenance maint: maintenance) {
                    // Maintenance items are classed by their start date, using the same
                    // seconds-to-milliseconds comparison as inspections.
                    due = maint.getStartdate();
                    if(due>0){
                        // Same split: undated items are skipped, the rest counted as dated and
                        // then as either overdue or current.
                        maintenanceDue.add(maint);
                        if ((due*1000) < System.currentTimeMillis()) {
                            maintenanceOverdue.add(maint);

                        }else{
                            maintenanceCurrent.add(maint);
                        }

                    }
                }

                mView.setInt(R.id.DueMain,"setBackgroundColor",Color.parseColor("#F17523"));
                mView.setTextViewText(R.id.DueMain,"( "+maintenanceDue.size()+" )");

                mView.setInt(R.id.OverdueMain,"setBackgroundColor",Color.parseColor("#C00000"));
                mView.setTextViewText(R.id.OverdueMain,"( "+maintenanceOverdue.size()+" )");

                mView.setInt(R.id.toDateMain,"setBackgroundColor",Color.parseColor("#008000"));
                mView.setTextViewText(R.id.toDateMain,"( "+maintenanceCurrent.size()+" )");


                // Second title shows the total maintenance count, including undated items.
                mView.setTextViewText(R.id.txvWidgetTitle2,"MY MAINTENANCE OVERVIEW ( "+maintenance.size()+" )");

            }else{
                mView.setTextViewText(R.id.txvWidgetTitle2,"MY MAINTENANCE OVERVIEW ");
            }

            //click inspection Active Tab
            Intent intentActiveInsp = new Intent(context, ViewEQI.class);
            // Addressed to ViewEQI, as the inspection notification is, which opens my inspections.
            intentActiveInsp.setAction("com.tormevel.flexsummary.flexeq.viewEQIActive");
            // Request code 0 is shared by all three PendingIntents here; they stay separate
            // because their target component or action differs.
            PendingIntent pendingToActiveInsps = PendingIntent.getBroadcast(context, 0,
                    intentActiveInsp, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the inspection section broadcasts to ViewEQI rather than opening an activity
            // directly.
            mView.setOnClickPendingIntent(R.id.layout_inspection, pendingToActiveInsps);

        //click Maintenance Active Tab
            Intent intentActiveMaint = new Intent(context, ViewEQM.class);
            // Tapping the maintenance section broadcasts to ViewEQM with its own action string.
            intentActiveMaint.setAction("com.tormevel.flexsummary.flexeq.viewEQMActive");
            PendingIntent pendingToActiveMaint = PendingIntent.getBroadcast(context, 0,
                    intentActiveMaint, PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.layout_maintenance, pendingToActiveMaint);



            // The refresh icon broadcasts UPDATE_ACTION back to this provider, where onReceive
            // runs myUpdate.
            Intent refreshIntent = new Intent(context, WidgetProviderOverview.class);
            refreshIntent.setAction(UPDATE_ACTION);

            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.widgetImgLauncher, refreshPendingIntent);
            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, refreshPendingIntent);

            //update widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);

            // Signals data change for the view with id listViewItem on this widget.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.listViewItem);

        }
        // Super call after the loop; all widgets are already drawn by then.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    /**
     * Redraws counts for every widget of this provider without a full update; it needs no ids from
     * the caller because it looks them up by component.
     */
    public void  myUpdate(Context context){
        AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(context);
        if (appWidgetManager1 != null) {
            L.i("TAG", " ACTION_UPDATE update");
            int[] appWidgetIds = appWidgetManager1.getAppWidgetIds(new ComponentName(context, WidgetProviderOverview.class));
            // A fresh view carrying only texts and colours; partiallyUpdateAppWidget merges it, so
            // the click intents set in onUpdate are kept.
            mView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_overview);
            // Sent for all widget ids at once, before the lists are refetched.
            appWidgetManager1.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewItem);
            sess= util_Persist.retrieveSession(context);
            if(sess!=null && sess.getSession_eid() > 0){
                inspections = Helper_Equipment_Inspections.getMyInspections(context,sess.getCompany(), sess.getSession_eid(),sess.getSession_usergroup());
            }

            inspectionsOverdue = new ArrayList<Equipment_Inspections>();
            inspectionsDue = new ArrayList<Equipment_Inspections>();
            inspectionsCurrent = new ArrayList<Equipment_Inspections>();

            if(inspections != null){
                for (Equipment_Inspections inspection: inspections) {
                    due = inspection.getDuedate();
                    if(due>0){
                        inspectionsDue.add(inspection);
                        // Same seconds-based overdue test as in onUpdate; both copies must change
                        // together to keep counts consistent.
                        if ((due*1000) < System.currentTimeMillis()) {
                            inspectionsOverdue.add(inspection);
                        }else{
                            inspectionsCurrent.add(inspection);
                        }
                    }
                }

                mView.setInt(R.id.Due,"setBackgroundColor",Color.parseColor("#F17523"));
                mView.setTextViewText(R.id.Due,"( "+inspectionsDue.size()+" )");
                mView.setTextViewText(R.id.Due,"( "+inspectionsDue.size()+" )");

                mView.setInt(R.id.Overdue,"setBackgroundColor",Color.parseColor("#C00000"));
                mView.setTextViewText(R.id.Overdue,"( "+inspectionsOverdue.size()+" )");

                mView.setInt(R.id.toDate,"setBackgroundColor",Color.parseColor("#008000"));
                mView.setTextViewText(R.id.toDate,"( "+inspectionsCurrent.size()+" )");

                mView.setTextViewText(R.id.txvWidgetTitle,"MY INSPECTIONS OVERVIEW ( "+inspections.size()+" )");

            }else{
                mView.setTextViewText(R.id.txvWidgetTitle,"MY INSPECTIONS OVERVIEW ");
            }

            if(sess!=null && sess.getSession_eid() > 0){
                maintenance = Helper_Equipment_Maintenance.getMyMaintenance(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            }

            maintenanceOverdue = new ArrayList<Equipment_Maintenance>();
            maintenanceDue = new ArrayList<Equipment_Maintenance>();
            maintenanceCurrent = new ArrayList<Equipment_Maintenance>();

            if(maintenance != null){
                for (Equipment_Maintenance maint: maintenance) {
                    // Start date again decides the maintenance split, as in onUpdate.
                    due = maint.getStartdate();
                    if(due>0){
                        maintenanceDue.add(maint);
                        if ((due*1000) < System.currentTimeMillis()) {
                            maintenanceOverdue.add(maint);

                        }else{
                            maintenanceCurrent.add(maint);
                        }
                    }
                }

                mView.setInt(R.id.DueMain,"setBackgroundColor",Color.parseColor("#F17523"));
                mView.setTextViewText(R.id.DueMain,"( "+maintenanceDue.size()+" )");

                mView.setInt(R.id.OverdueMain,"setBackgroundColor",Color.parseColor("#C00000"));
                mView.setTextViewText(R.id.OverdueMain,"( "+maintenanceOverdue.size()+" )");

                mView.setInt(R.id.toDateMain,"setBackgroundColor",Color.parseColor("#008000"));
                mView.setTextViewText(R.id.toDateMain,"( "+maintenanceCurrent.size()+" )");

                mView.setTextViewText(R.id.txvWidgetTitle2,"MY MAINTENANCE OVERVIEW ( "+maintenance.size()+" )");

            }else{
                mView.setTextViewText(R.id.txvWidgetTitle2,"MY MAINTENANCE OVERVIEW ");
            }

            //update widget
            for (int i : appWidgetIds) {
                // Only the set texts and colours change on each widget.
                appWidgetManager1.partiallyUpdateAppWidget(i, mView);
            }
        }
    }


}
