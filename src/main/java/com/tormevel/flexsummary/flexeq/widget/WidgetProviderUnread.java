/*
 * Shows the signed-in employee's outstanding inspections as a home-screen widget. onUpdate builds
 * each instance's RemoteViews: a title with the outstanding count, a click template that
 * broadcasts ACTION_VIEW back to this provider, a refresh image, and a list bound to
 * WidgetServiceUnread through a service intent made unique per widget id. onReceive turns an
 * ACTION_VIEW tap into an Inspection_Wrapper launch. On refresh or logout it runs myUpdate, which
 * rewrites only the title and asks the lists to reload. The instance id reaches the service
 * through the UNREADINS shared preferences.
 */
package com.tormevel.flexsummary.flexeq.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WidgetProviderUnread extends AppWidgetProvider {

    /**
     * Action of the broadcast sent when a list row is tapped; onReceive compares against it to
     * decide to open an inspection.
     */
    public static final String ACTION_VIEW = "com.tormevel.flexsummary.flexeq.viewInspection";
    public final static String EXTRA_STRING = "EXTRA_STRING";
    public final static String EXTRA_STRING2 = "EXTRA_STRING2";
    /**
     * Inspection id and equipment id as strings from an ACTION_VIEW tap; item starts as "" and
     * eqid as null, so onUpdate adds no id extras until both are set and non-empty.
     */
    String item ="", eqid;

    /**
     * Same string as the framework's disable broadcast; onReceive only logs it.
     */
    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    /**
     * Equals the framework update action, so a tap on the refresh image and a system update both
     * reach the same onReceive branch.
     */
    public static String UPDATE_ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    RemoteViews mView;
    ConnectionState cState;
    Session sess = null;
    /**
     * Outstanding inspections for the session; stays null when there is no session or the employee
     * id is not positive, which leaves the count out of the title.
     */
    ArrayList<Equipment_Inspections> inspections;
    Handler handler;

    @Override
    public void onReceive(final Context context, Intent intent) {
        L.i("TAG"," onReceive");
        if (intent.getAction().equals(ACTION_VIEW)) {
            L.i("TAG"," ACTION_VIEW");
            item = intent.getExtras().getString(EXTRA_STRING);
            eqid = intent.getExtras().getString(EXTRA_STRING2);
            Intent intent2 = new Intent(context, Inspection_Wrapper.class);
            Bundle bundle = new Bundle();
            // Both extras must hold decimal integers: "12" becomes 12, while a missing or
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            bundle.putInt("iid",Integer.parseInt(item));
            bundle.putInt("eqid",Integer.parseInt(eqid));
            Equipment_Inspections ins;
            // Looks up the inspection so its type id can be passed as "mid"; when the lookup
            // returns null the activity gets only iid and eqid.
            ins = Helper_Equipment_Inspections.getID(context, Integer.parseInt(item));
            if (ins!=null){
                bundle.putInt("mid",ins.getTypeid());
            }
            intent2.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver context, which has no
            // task; CLEAR_TOP closes activities above an Inspection_Wrapper already in the task
            // instead of stacking another.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);

        } else if (intent.getAction().equals(UPDATE_ACTION)) {
            L.i("TAGI","REFRESH_ACTION");
            myUpdate(context);
        }

        if (intent.getAction().equals(ACTION_DISABLED)){
            L.i("TAG"," ACTION_DISABLED");
        }

        if (intent.getAction().equals(ACTION_LOGOUT)){
            L.i("TAG"," ACTION_LOGOUT unread");
            myUpdate(context);
        }

        // Runs after the custom branches so the framework's own dispatch to onUpdate, onDeleted or
        // onDisabled still happens; for an update broadcast that carries widget ids, both myUpdate
        // and onUpdate run.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update unread");
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);
        // Each pass rebuilds one instance from scratch; the session is read once above, but the
        // outstanding query runs again for every instance.
        for (int i = 0; i < appWidgetIds.length; i++) {
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);
            if (sess!=null) {
                if (sess.getSession_eid() > 0) {
                    inspections = Helper_Equipment_Inspections.getMyOutstanding(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                }
            }
            if (inspections!=null){
                // Example: three outstanding inspections give the title MY UNREAD INSPECTIONS  ( 3
                // ).
                mView.setTextViewText(R.id.txvWidgetTitle, "MY UNREAD INSPECTIONS  ( "+inspections.size()+" )");
            } else {
                mView.setTextViewText(R.id.txvWidgetTitle, "MY UNREAD INSPECTIONS ");
            }

            Intent intent = new Intent(context, WidgetProviderUnread.class);
            //set the intent action to the custom action
            intent.setAction(ACTION_VIEW);
            if (item!=null && eqid!=null){
                if (!eqid.equalsIgnoreCase("") && !item.equalsIgnoreCase("")){
                    intent.putExtra("iid", Integer.parseInt(item));
                    intent.putExtra("eqid", Integer.parseInt(eqid));
                }
            }
            //Click template for the list items - broadcasts ACTION_VIEW back to this provider
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // List rows fill in this template. Its request code 0 is the same as the refresh
            // PendingIntent's, but the two actions differ, so they stay separate PendingIntents.
            mView.setPendingIntentTemplate(R.id.widgetCollectionList, actionPendingIntent);

            SharedPreferences settingsPreferences = context.getSharedPreferences("UNREADINS", Context.MODE_MULTI_PROCESS);
            //set the settingspreferences parameters to the current instance id
            SharedPreferences.Editor editor = settingsPreferences.edit();
            // Every instance writes the same key, so after the loop it holds the last id in
            // appWidgetIds; commit writes synchronously, before the service is started.
            editor.putInt("mAppWidgetId", appWidgetIds[i]);
            editor.commit();

            Intent serviceIntent = new Intent(context, WidgetServiceUnread.class);
            serviceIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Add the app widget ID to the intent extras.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Encoding the whole intent, including the widget-id extra, into the data URI makes
            // each instance's service intent distinct; without it the intents compare equal and
            // the system can reuse one list adapter for every instance.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // From Android O on, a service started while the app is in the background has to be
            // started as a foreground service.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            //Onclick of the widgetImgLauncher - refresh the widget data
            Intent backIntent = new Intent(context, WidgetProviderUnread.class);
            backIntent.setAction(UPDATE_ACTION);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.widgetImgLauncher, pendingIntent);
            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, pendingIntent);


            // Binds the list to the factory the service returns for this widget id; the empty view
            // below shows when that adapter has no rows.
            mView.setRemoteAdapter(appWidgetIds[i], R.id.widgetCollectionList, serviceIntent);
            //When the listView does not find any adapter the message in the emptyView is shown
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);

            // The full update replaces everything the instance showed. The notify call that
            // follows makes the factory reload its rows.
            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);

            //Update the listView data
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widgetCollectionList);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Refreshes every instance of this provider without rebuilding click intents or adapters. It
     * asks each list factory to reload, recomputes the count, and merges only the title into the
     * existing views with partiallyUpdateAppWidget, so everything set by onUpdate is kept.
     */
    public void myUpdate(Context context){

        AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(context);
        if (appWidgetManager!=null) {
            L.i("TAG"," ACTION_UPDATE update");
            //get the component name and the instance ids
            ComponentName thisWidget = new ComponentName(context, WidgetProviderUnread.class);
            int[] appWidgetId = appWidgetManager.getAppWidgetIds(thisWidget);

            //instantiate the class RemoteViews, passing in the application context and the layout file name
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            //notify that the view has changed so that we can refresh
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetCollectionList);

             // Re-reading the session here lets a logout broadcast drop the count; with no valid
             // session the list stays null and the title is the bare string resource.
             sess = util_Persist.retrieveSession(context);
            if (sess!=null) {
                if (sess.getSession_eid() > 0) {
                    inspections = Helper_Equipment_Inspections.getMyOutstanding(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                }
            }

            if (inspections!=null){
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_uNREAD_iNSPECTIONS)+" ( "+inspections.size()+" )");
            } else {
                mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_uNREAD_iNSPECTIONS));
            }

            for (int i = 0; i < appWidgetId.length; i++) {
                //update the view
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId[i], mView);
            }
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
       L.i("TAG"," onDeleted created");
        // stopService names the service class rather than a widget id, so this one call stops the
        // list service.
        context.stopService(new Intent(context, WidgetServiceUnread.class));
        super.onDeleted(context, appWidgetIds);
    }
}
