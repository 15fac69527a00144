/*
 * Builds and refreshes a home-screen widget whose title shows how many work orders
 * Helper_WorkOrder.getInterestedIn returns, and whose list rows come from
 * WidgetServiceInterestedIn through a remote adapter. onUpdate does the full build for each widget
 * id. It sets the title, the row-click template, the refresh-button intent, the service start and
 * the adapter binding. onReceive routes broadcasts. A view action is forwarded to TaskView as an
 * int work order id. The update and logout actions call update, which only re-reads the list and
 * partially updates the title on every instance. The fields hold state shared between these
 * methods within one provider object.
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
 * @Description - App widget that lists the work orders the user
 *              is interested in.
 */

public class WidgetProviderInterestedIn   extends AppWidgetProvider {

    /**
     * The view tree being assembled. It is recreated from the layout on every pass, so nothing set
     * for one widget id or call carries into the next.
     */
    RemoteViews mView;
    /**
     * The last fetched list. It is only reassigned when a valid session is found, so otherwise it
     * keeps its previous value (null on a new object) and the title shows no count.
     */
    ArrayList<WorkOrder> items;
    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    public static String ACTION_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    public static final String ACTION_VIEW = " com.tormevel.flexsummary.flextask.viewTask";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    /**
     * Text id of the work order from the last view action. It starts empty, so onUpdate adds no
     * woid extra until a view action has set it.
     */
    String item = "";
    Session sess = null;
    ConnectionState cState;


    @Override
    public void onReceive(Context context, Intent intent){
        L.i("TAG"," onReceive interested in ");

        // The view and update branches exclude each other, but the disabled and logout checks
        // below run on their own. super.onReceive always runs last, so the platform still
        // dispatches its standard widget callbacks.
        if(intent.getAction().equals(ACTION_VIEW)){
            L.i("TAG"," ACTION_VIEW");

            Bundle extras = intent.getExtras();

            // EXTRA_STRING must hold a decimal integer string, because a missing or non-numeric
            // value makes Integer.parseInt below throw NumberFormatException.
            item = extras.getString(EXTRA_STRING);
            Bundle bundle = new Bundle();
            bundle.putInt("woid", Integer.parseInt(item));
            // broadcast the selected work order to TaskView
            Intent intent1 = new Intent(new Intent(context, TaskView.class));
            // The forwarded broadcast uses this literal action and carries the id as an int under
            // "woid", so a tapped row with EXTRA_STRING "42" reaches TaskView with woid 42.
            intent1.setAction("com.tormevel.flexsummary.flextask.viewTask");
            intent1.putExtras(bundle);
            context.getApplicationContext().sendBroadcast(intent1);

        }else  if(intent.getAction().equals(ACTION_UPDATE)){
            L.i("TAG"," ACTION_UPDATE");
            // For a system update, super.onReceive below also calls onUpdate because the intent
            // carries EXTRA_APPWIDGET_IDS. The refresh button's intent has no ids, so a tap only
            // runs update.
            update(context);
        }

        if(intent.getAction().equals(ACTION_DISABLED)){
            L.i("TAG"," ACTION_DISABLED");
        }

        if(intent.getAction().equals(ACTION_LOGOUT)){
            L.i("TAG"," ACTION_LOGOUT");
            // Logout reuses update, so the title is recomputed against whatever session is stored
            // after logging out.
            update(context);
        }
        super.onReceive(context, intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update interested in");

        // Both values are read once per call and shared by every widget id in the loop.
        cState = util_Persist.retrieveConnectionState(context);

        sess = util_Persist.retrieveSession(context);

        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            // A session counts only when present with a positive employee id; otherwise items is
            // left unchanged.
            if (sess != null && sess.getSession_eid() > 0){
                items = Helper_WorkOrder.getInterestedIn(context);
            }

            // With three work orders the title reads "INTERESTED IN   ( 3 )".
            if(items != null)
                mView.setTextViewText(R.id.txvWidgetTitle, "INTERESTED IN   ( "+ items.size()+" )");
            else
                mView.setTextViewText(R.id.txvWidgetTitle, "INTERESTED IN ");

            // This is the template for list rows: the fill-in intent set on each row is merged
            // into it, so a tapped row comes back to this provider as ACTION_VIEW.
            Intent clickIntent1 = new Intent(context,
                    WidgetProviderInterestedIn .class);
            clickIntent1.setAction(ACTION_VIEW);

            // The woid extra is only attached once item holds a non-empty id from an earlier view
            // action.
            if(item != null) {
                if (!item.equalsIgnoreCase("")) {
                    clickIntent1.putExtra("woid", Integer.parseInt(item));
                }
            }

            // This shares request code 0 with the refresh intent, but the actions differ, so the
            // two stay separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an
            // existing matching one.
            PendingIntent clickPendingIntentTemplate1 = PendingIntent
                    .getBroadcast(context, 0, clickIntent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setPendingIntentTemplate(R.id.widgetCollectionList,
                    clickPendingIntentTemplate1);

            // Save the appWidgetId
            SharedPreferences settings = context.getSharedPreferences(
                    "INTERESTED", context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            // Only one id is kept under this key, so with several widgets the last id in the loop
            // overwrites the others.
            editor.putInt("mAppWidgetId", appWidgetId);
            editor.commit();

            Intent intent = new Intent(context,
                    WidgetServiceInterestedIn.class);
            //Add the widget ID to the intent extras

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Embedding the intent's own URI as data makes intents for different widget ids
            // unequal under Intent.filterEquals. For example, ids 5 and 7 get separate adapters
            // instead of one shared factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            // From Android O a background app must start the service this way, and the service is
            // then expected to call startForeground within the system's time limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }
            else{
                context.startService(intent);
            }

            // The intent to send when the widget is clicked
            Intent clickIntent = new Intent(context,
                    WidgetProviderInterestedIn.class);
            clickIntent.setAction(ACTION_UPDATE);

            // This intent carries no widget ids, so receiving it runs only the update branch of
            // onReceive.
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

            // The empty view replaces the list whenever the adapter reports zero rows.
            mView.setEmptyView(R.id.widgetCollectionList,
                    R.id.empty_list_view);

            // Tell the AppWidgetManager to perform an update on the current app
            // widget
            appWidgetManager.updateAppWidget(appWidgetId, mView);
            // This asks the bound factory to reload its data even when this widget id already had
            // an adapter.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                    R.id.widgetCollectionList);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    /**
     * Refreshes every instance without rebinding. It tells the list to reload, re-fetches the list
     * if the session is valid, and pushes only the new title text.
     */
    public void update(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if(appWidgetManager != null){
            L.i("TAG"," ACTION_UPDATE update");

            ComponentName thisWidget = new ComponentName(context,WidgetProviderInterestedIn.class);

            // If no instances exist, this array is empty and both the notify and the loop do
            // nothing.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetIds, R.id.widgetCollectionList);

            sess = util_Persist.retrieveSession(context);

            if (sess != null && sess.getSession_eid() > 0){
                items = Helper_WorkOrder.getInterestedIn(context);
            }


            if(items != null)
                mView.setTextViewText(R.id.txvWidgetTitle, "INTERESTED IN   ( "+ items.size()+" )");
            else
                mView.setTextViewText(R.id.txvWidgetTitle, "INTERESTED IN ");

            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];

                // A partial update merges only the title text into the existing views, keeping the
                // click intents and adapter that onUpdate set.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, mView);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        L.i("TAG"," onDeleted created");
        // stopService matches by component, so this bare intent stops the service even though it
        // was started with extra data and an id.
        Intent i = new Intent(context, WidgetServiceInterestedIn.class);
        context.stopService(i);

        super.onDeleted(context, appWidgetIds);
    }
}
