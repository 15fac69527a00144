/*
 * Drives the "my tasks" home-screen widget. Its title counts the work orders from
 * Helper_WorkOrder.getMyTask, and its list is filled by WidgetServiceMyTasks through a remote
 * adapter. onUpdate builds each instance completely. onReceive turns a tapped row into a TaskView
 * broadcast, and turns update or logout broadcasts into a title-only refresh through update.
 * Fields such as items, item and sess are written by one method and read by another on the same
 * provider object.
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
 * @Description  - The WidgetProviderMyTasks defines the basic methods that allow
 *              	you to programmatically interface with the MyTasks
 *              	widget, based on broadcast events.
 * @Inherits 	- AppWidgetProvider
 */
public class WidgetProviderMyTasks extends AppWidgetProvider {

    /**
     * Rebuilt from the layout on every pass, so settings from one widget id never carry into
     * another.
     */
    RemoteViews mView;
    /**
     * Reassigned only under a valid session; otherwise the previous value stays, and a null value
     * drops the count from the title.
     */
    ArrayList<WorkOrder> items;
    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    public static String ACTION_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    public static final String ACTION_VIEW = " com.tormevel.flexsummary.flextask.viewTask";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    /**
     * Holds the work order id text from the last row tap; while it is empty, no woid extra is
     * added to the row template.
     */
    String item = "";
    boolean connectInstalled = true;
    Session sess = null;
    ConnectionState cState;
    Handler handler;

    @Override
    public void onReceive(Context context, Intent intent){

        L.i("TAG"," onReceive my ");

        // Only one of view or update is handled here. The disabled and logout checks run
        // separately, and super.onReceive runs at the end for the standard callbacks.
        if(intent.getAction().equals(ACTION_VIEW)){
            L.i("TAG"," ACTION_VIEW");

            Bundle extras = intent.getExtras();

            // The extra must parse as an int; a null or non-numeric string makes Integer.parseInt
            // throw NumberFormatException.
            item = extras.getString(EXTRA_STRING);
            Bundle bundle = new Bundle();
            bundle.putInt("woid", Integer.parseInt(item));
            // broadcast the selected work order to TaskView
            Intent intent1 = new Intent(new Intent(context, TaskView.class));
            // The forwarded broadcast uses a fixed action, and "woid" carries the parsed int. For
            // example, EXTRA_STRING "17" becomes woid 17 for TaskView.
            intent1.setAction("com.tormevel.flexsummary.flextask.viewTask");
            intent1.putExtras(bundle);
            context.getApplicationContext().sendBroadcast(intent1);

        }else  if(intent.getAction().equals(ACTION_UPDATE)){
            L.i("TAG"," ACTION_UPDATE my");

            // A system update intent carries EXTRA_APPWIDGET_IDS, so super.onReceive also calls
            // onUpdate. The refresh button's intent lacks them and only triggers this title
            // refresh.
            update(context);
        }

        if(intent.getAction().equals(ACTION_DISABLED)){
            L.i("TAG"," ACTION_DISABLED");
        }

        if(intent.getAction().equals(ACTION_LOGOUT)){
            L.i("TAG"," ACTION_LOGOUT");
            // After logout the stored session may be gone, in which case items keeps its last
            // value.
            update(context);
        }
        super.onReceive(context, intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update my tasks");
        // Both are read once and used for every widget id in the loop.
        cState = util_Persist.retrieveConnectionState(context);

        sess = util_Persist.retrieveSession(context);

        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            // The list is fetched only when a session exists with a positive employee id.
            if (sess != null && sess.getSession_eid() > 0) {
                items = Helper_WorkOrder.getMyTask(context);
            }

            // Five tasks produce "MY TASKS   (5 )"; without a list the title is just "MY TASKS ".
            if(items != null)
                mView.setTextViewText(R.id.txvWidgetTitle, "MY TASKS "+"  ("+ items.size()+" )");
            else
                mView.setTextViewText(R.id.txvWidgetTitle, "MY TASKS ");

            // Row template: each row's fill-in intent is merged into it, so a tapped row is
            // delivered back here with ACTION_VIEW.
            Intent clickIntent1 = new Intent(context,
                    WidgetProviderMyTasks.class);
            clickIntent1.setAction(ACTION_VIEW);

            if(item != null) {
                if (!item.equalsIgnoreCase("")) {
                    clickIntent1.putExtra("woid", Integer.parseInt(item));
                }
            }

            // Request code 0 is shared with the refresh intent, but the differing actions keep
            // them separate. FLAG_UPDATE_CURRENT overwrites extras on a matching existing
            // PendingIntent.
            PendingIntent clickPendingIntentTemplate1 = PendingIntent
                    .getBroadcast(context, 0, clickIntent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setPendingIntentTemplate(R.id.widgetCollectionList,
                    clickPendingIntentTemplate1);

            // Save the appWidgetId
            SharedPreferences settings = context.getSharedPreferences(
                    "MY", context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            // One key only, so with several instances the id handled last in the loop is the one
            // kept.
            editor.putInt("mAppWidgetId", appWidgetId);
            editor.commit();

            Intent intent = new Intent(context,
                    WidgetServiceMyTasks.class);
            //Add the widget ID to the intent extras

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The intent's own URI is set as data so that intents for different widget ids are
            // unequal under Intent.filterEquals. Each instance therefore gets its own adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            // From Android O, background starts must use startForegroundService, which obliges the
            // service to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }
            else{
                context.startService(intent);
            }


            // The intent to send when the widget is clicked
            Intent clickIntent = new Intent(context,
                    WidgetProviderMyTasks.class);
            clickIntent.setAction(ACTION_UPDATE);

            // The refresh intent has no widget ids, so on arrival only update runs, not onUpdate.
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

            // Shown in place of the list when the adapter has no rows.
            mView.setEmptyView(R.id.widgetCollectionList,
                    R.id.empty_list_view);

            // Tell the AppWidgetManager to perform an update on the current app
            // widget
            appWidgetManager.updateAppWidget(appWidgetId, mView);
            // Makes the factory reload even if this id already had an adapter bound.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                    R.id.widgetCollectionList);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    /**
     * Title-only refresh for all instances. It notifies the list to reload, re-reads the session
     * and list, then partially updates each instance.
     */
    public void update(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if( appWidgetManager != null){
            L.i("TAG"," ACTION_UPDATE update");

            ComponentName thisWidget = new ComponentName(context,WidgetProviderMyTasks.class);

            // An empty array means no instance exists, and nothing further is sent.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetIds, R.id.widgetCollectionList);

            sess = util_Persist.retrieveSession(context);

            if (sess != null && sess.getSession_eid() > 0){
                items = Helper_WorkOrder.getMyTask(context);
            }

            if(items != null)
                mView.setTextViewText(R.id.txvWidgetTitle, "MY TASKS "+"  ("+ items.size()+" )");
            else
                mView.setTextViewText(R.id.txvWidgetTitle, "MY TASKS ");

            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];

                // A partial update merges just the title into the current views, leaving the
                // adapter and click intents from onUpdate in place.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, mView);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        L.i("TAG"," onDeleted created");
        // stopService matches on the component alone, so this plain intent still stops the running
        // service.
        Intent i = new Intent(context, WidgetServiceMyTasks.class);
        context.stopService(i);

        super.onDeleted(context, appWidgetIds);
    }
}
