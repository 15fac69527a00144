/*
 * Provides the created-by-me widget and routes its broadcasts. onUpdate works through each widget
 * id. For each one it sets the title with the task count and points row clicks at this provider as
 * ACTION_VIEW. It also records the id in the "CREATED" preferences, starts
 * WidgetServiceCreatedByMe, binds it as the list adapter and asks the list to reload. onReceive
 * turns an ACTION_VIEW click into a broadcast to TaskView with the work order id under "woid".
 * Update and logout broadcasts go to update, which makes every list reload and rewrites the title
 * count.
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
 * Widget provider showing the work orders created by the current user.
 */

public class WidgetProviderCreatedByMe extends AppWidgetProvider {
    Context mContext = null;
    /**
     * Row clicks are matched against this string with equals, so the template, the fill-in intents
     * and this constant must use exactly the same text.
     */
    public static final String ACTION_VIEW = " com.tormevel.flexsummary.flextask.viewTask";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    public static String ACTION_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    /**
     * A logout broadcast refreshes the widget the same way the refresh button does.
     */
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    RemoteViews mView;
    /**
     * The work order id string from the last click; when it is not empty, onUpdate parses it into
     * the template's "woid" extra.
     */
    String item = "";
    /**
     * Keeps its last value when no session is found, and stays null on a new instance.
     */
    ArrayList<WorkOrder> items;
    Session sess = null;
    ConnectionState cState;
    Handler handler;
    boolean connectInstalled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("TAG", " onReceive");

        if (intent.getAction().equals(ACTION_VIEW)) {
            L.i("TAG", " ACTION_VIEW");

            // The id comes as a string from the row's fill-in intent and is parsed to an int, so
            // "42" becomes woid 42; non-numeric text throws NumberFormatException.
            item = intent.getExtras().getString(EXTRA_STRING);


            Bundle bundle = new Bundle();
            bundle.putInt("woid", Integer.parseInt(item));

            // The broadcast is aimed explicitly at the TaskView receiver class.
            Intent mIntent = new Intent(new Intent(context, TaskView.class));
            mIntent.setAction("com.tormevel.flexsummary.flextask.viewTask");
            mIntent.putExtras(bundle);
            context.getApplicationContext().sendBroadcast(mIntent);

        } else if (intent.getAction().equals(ACTION_UPDATE)) {
            L.i("TAG", " ACTION_UPDATE");

            update(context);
        }

        // These checks are separate ifs, so ACTION_DISABLED is only logged.
        if (intent.getAction().equals(ACTION_DISABLED)) {
            L.i("TAG", " ACTION_DISABLED");
        }

        if (intent.getAction().equals(ACTION_LOGOUT)) {
            L.i("TAG", " ACTION_LOGOUT created");
            update(context);
        }

        // The superclass calls onUpdate only for update broadcasts that carry widget ids; the
        // refresh button's intent carries none, so for it only update runs.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        L.i("TAG", "update created");

        cState = util_Persist.retrieveConnectionState(context);
        // The session is read once and reused for every widget id in the loop.
        sess = util_Persist.retrieveSession(context);

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int i = 0; i < appWidgetIds.length; i++) {

            // The query runs again for each id; with no session, items keeps whatever it already
            // held.
            if (sess != null && sess.getSession_eid() > 0) {
                items = Helper_WorkOrder.getCreatedByMy(context);
            }

            // Get the layout for the App Widget and attach an on-click
            // listener
            // to the button
            mView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_provider_layout);

            // For example, 3 tasks give the title "CREATED BY ME  ( 3 )"; null items leave the
            // count out.
            if (items != null) {
                mView.setTextViewText(R.id.txvWidgetTitle, "CREATED BY ME  ( " + items.size() + " )");
            } else {
                mView.setTextViewText(R.id.txvWidgetTitle, "CREATED BY ME  ");
            }

            Intent activityIntent = new Intent(context, WidgetProviderCreatedByMe.class);
            activityIntent.setAction(ACTION_VIEW);
            if (item != null && !item.equalsIgnoreCase("")) {
                activityIntent.putExtra("woid", Integer.parseInt(item));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means one shared PendingIntent whose extras
            // are replaced on each pass.
            PendingIntent activityPendingIntent = PendingIntent.getBroadcast(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mView.setPendingIntentTemplate(R.id.widgetCollectionList, activityPendingIntent);

            // Each pass overwrites the key, so after the loop it holds the last id in
            // appWidgetIds.
            SharedPreferences pref = context.getSharedPreferences("CREATED",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("mAppWidgetId", appWidgetIds[i]);
            editor.commit();

            Intent svcIntent = new Intent(context, WidgetServiceCreatedByMe.class);
            svcIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // pass the widget id as extra to the service
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // set the data of the intent to make unique so that remote view
            // service wont reuse an old intent
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // From Android O, the service is started as a foreground service, which the platform
            // expects to call startForeground soon after it starts.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(svcIntent);
            } else {
                context.startService(svcIntent);
            }

            // Register an onClickListener
            Intent clickIntent = new Intent(context, WidgetProviderCreatedByMe.class);
            clickIntent.setAction(ACTION_UPDATE);

            // Tapping the launcher image sends ACTION_UPDATE back to this provider, and that runs
            // update.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.widgetImgLauncher, pendingIntent);

            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, pendingIntent);

            // Binds the list to the service through svcIntent, whose extras carry the widget id to
            // the factory.
            mView.setRemoteAdapter(appWidgetIds[i], R.id.widgetCollectionList, svcIntent);

            // The host shows the empty view while the factory reports zero rows.
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);

            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);

            // This makes the host call the factory's onDataSetChanged, so the rows are loaded
            // again.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widgetCollectionList);

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Refreshes every widget of this provider, both the list rows and the title count, without
     * rebuilding adapters or click intents.
     */
    public void update(Context context) {

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        if (mgr != null) {
            L.i("TAG", " ACTION_UPDATE update");

            int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(context,
                    WidgetProviderCreatedByMe.class));

            mView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_provider_layout);

            // Each list reloads through its factory's onDataSetChanged.
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetCollectionList);

            sess = util_Persist.retrieveSession(context);

            if (sess != null && sess.getSession_eid() > 0) {
                items = Helper_WorkOrder.getCreatedByMy(context);
            }

            if (items != null) {
                mView.setTextViewText(R.id.txvWidgetTitle, "CREATED BY ME  ( " + items.size() + " )");
            } else {
                mView.setTextViewText(R.id.txvWidgetTitle, "CREATED BY ME  ");
            }

            // Perform this loop procedure for each App Widget that belongs to
            // this provider
            for (int i = 0; i < appWidgetIds.length; i++) {

                // A partial update merges only the title into the existing views, so the adapter
                // and pending intents set in onUpdate stay in place.
                mgr.partiallyUpdateAppWidget(appWidgetIds[i], mView);


            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        L.i("TAG", " onDeleted created");

        // The App Widget has been deleted. Perform any necessary cleanup.
        Intent svcIntent = new Intent(context, WidgetServiceCreatedByMe.class);
        // The service is stopped on every deletion, even when other widgets of this provider
        // remain.
        context.stopService(svcIntent);

        super.onDeleted(context, appWidgetIds);
    }
}
