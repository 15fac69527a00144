/*
 * Keeps the "unassigned tasks" home-screen widget current. Its title counts the work orders from
 * Helper_WorkOrder.getUnassigned, and its rows come from WidgetServiceUnassigned via a remote
 * adapter. onUpdate fully builds each instance, including the title, the row-tap template, the
 * refresh button, the service start and the adapter binding. onReceive forwards a row tap to
 * TaskView as an int id, and handles update and logout by calling update, which changes only the
 * title. Unlike the other widget lists, fetching here needs just a non-null session.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.receiver.TaskView;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * @Description - App widget that lists the unassigned work orders.
 */

public class WidgetProviderUnassigned extends AppWidgetProvider {

    /**
     * Recreated from the layout on each pass, so no setting from an earlier widget id remains.
     */
    RemoteViews mView;
    /**
     * Only reassigned when a session exists, so it can keep an older list; when it is null the
     * title omits the count.
     */
    ArrayList<WorkOrder> items;
    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    public static String ACTION_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    /**
     * The view branch below forwards using its own literal action string, not this constant.
     */
    public static final String ACTION_VIEW = " com.tormevel.flextask.viewTask";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    /**
     * The id text from the last row tap; until one happens it stays empty and no woid extra is
     * added.
     */
    String item = "";
    ConnectionState cState;
    Session sess = null;
    Handler handler;
    @Override
    public void onReceive(Context context, Intent intent){
        L.i("TAG"," onReceive");

        // View and update exclude each other, while the disabled and logout checks are
        // independent; super.onReceive runs last in every case.
        if(intent.getAction().equals(ACTION_VIEW)){

            L.i("TAG"," ACTION_VIEW");

            Bundle extras = intent.getExtras();

            // A missing or non-numeric extra makes Integer.parseInt throw NumberFormatException.
            item = extras.getString(EXTRA_STRING);
            Bundle bundle = new Bundle();
            // For example, EXTRA_STRING "8" is sent on to TaskView as int woid 8.
            bundle.putInt("woid", Integer.parseInt(item));
            // broadcast the selected work order to TaskView
            Intent intent1 = new Intent(new Intent(context, TaskView.class));
            intent1.setAction("com.tormevel.flexsummary.flextask.viewTask");
            intent1.putExtras(bundle);
            context.getApplicationContext().sendBroadcast(intent1);
        }else  if(intent.getAction().equals(ACTION_UPDATE)){
            L.i("TAG"," ACTION_UPDATE unassigned");
            // System update intents carry EXTRA_APPWIDGET_IDS, so super.onReceive also reaches
            // onUpdate. The refresh button's intent has none and only refreshes the title here.
            update(context);
        }

        if(intent.getAction().equals(ACTION_DISABLED)){
            L.i("TAG"," ACTION_DISABLED");
        }

        if(intent.getAction().equals(ACTION_LOGOUT)){
            L.i("TAG"," ACTION_LOGOUT unassigned");
            update(context);
        }
        super.onReceive(context, intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update unassigned");

        // Both values are read once per call and reused for every widget id.
        cState = util_Persist.retrieveConnectionState(context);

        sess = util_Persist.retrieveSession(context);

        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            // Any stored session is enough here; the employee id is not checked.
            if (sess != null) {
                items = Helper_WorkOrder.getUnassigned(context);
            }

            // Four orders give "UNASSIGNED TASKS   ( 4 )".
            if(items != null)
                mView.setTextViewText(R.id.txvWidgetTitle, "UNASSIGNED TASKS   ( "+ items.size()+" )");
            else
                mView.setTextViewText(R.id.txvWidgetTitle, "UNASSIGNED TASKS  ");

            // Template for list rows: each row's fill-in intent is merged in, so a tap returns
            // here as ACTION_VIEW.
            Intent clickIntent1 = new Intent(context,
                    WidgetProviderUnassigned.class);
            clickIntent1.setAction(ACTION_VIEW);

            if(item != null) {
                if (!item.equalsIgnoreCase("")) {
                    clickIntent1.putExtra("woid", Integer.parseInt(item));
                }
            }

            // This shares request code 0 with the refresh intent, but its action differs, so both
            // exist side by side. FLAG_UPDATE_CURRENT refreshes extras on a matching one.
            PendingIntent clickPendingIntentTemplate1 = PendingIntent
                    .getBroadcast(context, 0, clickIntent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setPendingIntentTemplate(R.id.widgetCollectionList,
                    clickPendingIntentTemplate1);

            // Save the appWidgetId
            SharedPreferences settings = context.getSharedPreferences(
                    "UNASSIGNED",  context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            // A single key, so the id written last in the loop replaces earlier ones.
            editor.putInt("mAppWidgetId", appWidgetId);
            editor.commit();

            Intent intent = new Intent(context,
                    WidgetServiceUnassigned.class);
            //Add the widget ID to the intent extras

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Using the intent's own URI as data keeps the intents for each widget id distinct
            // under Intent.filterEquals. Each instance therefore gets its own adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // From Android O this start requires the service to call startForeground within the
            // system's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }
            else{
                context.startService(intent);
            }
            // The intent to send when the widget is clicked
            Intent clickIntent = new Intent(context,
                    WidgetProviderUnassigned.class);
            clickIntent.setAction(ACTION_UPDATE);

            // No widget ids are attached, so tapping the refresh button runs update only.
            PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context,
                    0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.widgetImgLauncher,
                    updatePendingIntent);

            mView.setPendingIntentTemplate(R.id.widgetImgLauncher,
                    updatePendingIntent);

            // Bind the list to the widget service
            mView.setRemoteAdapter(appWidgetId, R.id.widgetCollectionList,
                    intent);

            // Displayed whenever the adapter yields zero rows.
            mView.setEmptyView(R.id.widgetCollectionList,
                    R.id.empty_list_view);

            // Tell the AppWidgetManager to perform an update on the current app
            // widget
            appWidgetManager.updateAppWidget(appWidgetId, mView);
            // Forces the factory to reload its rows even when an adapter was already bound.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                    R.id.widgetCollectionList);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    /**
     * Refreshes all instances in place. It signals the list to reload, re-reads the session and
     * list, and pushes only the new title.
     */
    public void update(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if(appWidgetManager != null){
            L.i("TAG"," ACTION_UPDATE update");

            ComponentName thisWidget = new ComponentName(context,WidgetProviderUnassigned.class);

            // An empty result leaves the notify and the loop with nothing to do.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetIds, R.id.widgetCollectionList);

            sess = util_Persist.retrieveSession(context);

            if (sess != null){
                items = Helper_WorkOrder.getUnassigned(context);
            }

            if(items != null)
                mView.setTextViewText(R.id.txvWidgetTitle, "UNASSIGNED TASKS   ( "+ items.size()+" )");
            else
                mView.setTextViewText(R.id.txvWidgetTitle, "UNASSIGNED TASKS  ");

            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];

                // A partial update merges only the title, so the adapter and intents from onUpdate
                // survive.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, mView);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        L.i("TAG"," onDeleted created");
        // Matching is by component, so this intent without data or extras still stops the service.
        Intent i = new Intent(context, WidgetServiceUnassigned.class);
        context.stopService(i);

        super.onDeleted(context, appWidgetIds);
    }
}
