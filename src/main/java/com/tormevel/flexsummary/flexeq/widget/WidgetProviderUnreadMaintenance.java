/*
 * Shows the signed-in employee's outstanding maintenance records as a home-screen widget,
 * structured like the inspections widget. onUpdate gives each instance a title with the
 * outstanding count, a row click template that broadcasts ACTION_VIEW back here, a refresh image,
 * and a list fed by WidgetServiceUnreadMaintenance through a per-instance service intent.
 * onReceive turns a row tap into a Maintenance_Wrapper launch and runs myUpdate on refresh or
 * logout. myUpdate reloads the lists and rewrites only the title. The widget id is passed to the
 * service through the UNREADMAIN preferences.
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
import com.tormevel.flexsummary.flexeq.ui.maintenance.Maintenance_Wrapper;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Maintenance;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WidgetProviderUnreadMaintenance extends AppWidgetProvider {

    /**
     * Row-tap broadcast action; its string differs from the inspections widget's, so each provider
     * handles only its own taps.
     */
    public static final String ACTION_VIEW = "com.tormevel.flexsummary.flexeq.viewMaintenance";
    public final static String EXTRA_STRING = "EXTRA_STRING";
    public final static String EXTRA_STRING2 = "EXTRA_STRING2";
    /**
     * Maintenance id and equipment id as strings from the last tap; onUpdate adds them as extras
     * only when both are non-null and non-empty.
     */
    String item ="", eqid;

    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    /**
     * Same value as the framework update action, so a refresh tap and a system update share one
     * branch in onReceive.
     */
    public static String UPDATE_ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    RemoteViews mView;
    ConnectionState cState;
    Session sess = null;
    Handler handler;
    /**
     * Outstanding maintenance for the session; stays null without a session or with an employee id
     * of zero or less, and then the title shows no count.
     */
    ArrayList<Equipment_Maintenance> maintenance;

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("TAG"," onReceive");
        if (intent.getAction().equals(ACTION_VIEW)) {
            L.i("TAG"," ACTION_VIEW");
            item = intent.getExtras().getString(EXTRA_STRING);
            eqid = intent.getExtras().getString(EXTRA_STRING2);
            Intent intent2 = new Intent(context, Maintenance_Wrapper.class);
            Bundle bundle = new Bundle();
            // The tapped id is sent as "mid" with no lookup. Both strings must parse as integers,
            // or Integer.parseInt throws NumberFormatException.
            bundle.putInt("mid",Integer.parseInt(item));
            bundle.putInt("eqid",Integer.parseInt(eqid));
            intent2.putExtras(bundle);
            // NEW_TASK lets a receiver context start an activity; CLEAR_TOP brings back a
            // Maintenance_Wrapper already in the task instead of adding another.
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
            L.i("TAG"," ACTION_LOGOUT unread main");
               myUpdate(context);
        }

        // Called after the custom handling so the framework still dispatches to onUpdate,
        // onDeleted or onDisabled; an update broadcast with widget ids therefore runs both
        // myUpdate and onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update Maintenance auto");
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        // Builds one instance per pass; the maintenance query is repeated for each id, using the
        // session read once above.
        for (int i = 0; i < appWidgetIds.length; i++) {
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);
            if (sess!=null) {
                if (sess.getSession_eid() > 0) {
                    maintenance = Helper_Equipment_Maintenance.getMyOutstanding(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                }
            }
            if (maintenance!=null){
                // The title is the localized string plus the count, e.g. five outstanding records
                // give the string followed by " ( 5 )".
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_uNREAD_mAINTENANCE)+" ( "+maintenance.size()+" )");
            } else {
                mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_uNREAD_mAINTENANCE));
            }

            Intent intent = new Intent(context, WidgetProviderUnreadMaintenance.class);
            //set the intent action to the custom action
            intent.setAction(ACTION_VIEW);
            if (item!=null && eqid!=null){
                if (!eqid.equalsIgnoreCase("") && !item.equalsIgnoreCase("")){
                    intent.putExtra("mid", Integer.parseInt(item));
                    intent.putExtra("eqid", Integer.parseInt(eqid));
                }
            }

            //Click template for the list items - broadcasts ACTION_VIEW back to this provider
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // List rows fill in this template. It shares request code 0 with the refresh intent,
            // but the actions differ, so the two PendingIntents do not replace each other.
            mView.setPendingIntentTemplate(R.id.widgetCollectionList, actionPendingIntent);

            SharedPreferences settingsPreferences = context.getSharedPreferences("UNREADMAIN", Context.MODE_MULTI_PROCESS);
            /*SET THE SETTINGS PREFERENCES PARAMETERS TO THE CURRENT INSTANCE ID*/
            SharedPreferences.Editor editor = settingsPreferences.edit();
            // A single key is shared by all instances, so after the loop it holds the last id;
            // commit writes synchronously, before the service is started.
            editor.putInt("mAppWidgetId", appWidgetIds[i]);
            editor.commit();

            Intent serviceIntent = new Intent(context, WidgetServiceUnreadMaintenance.class);
            serviceIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Add the app widget ID to the intent extras.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Putting the intent's URI form, including the widget id, into its data keeps each
            // instance's service intent distinct, so instances do not share one list adapter.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // On Android O and later a background-started service must be started as a foreground
            // service.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            //Onclick of the widgetImgLauncher - refresh the widget data
            Intent backIntent = new Intent(context, WidgetProviderUnreadMaintenance.class);
            backIntent.setAction(UPDATE_ACTION);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.widgetImgLauncher, pendingIntent);
            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, pendingIntent);

            // Connects the list to the service's factory for this widget id; empty_list_view is
            // shown while the adapter has no rows.
            mView.setRemoteAdapter(appWidgetIds[i], R.id.widgetCollectionList, serviceIntent);
            //When the listView does not find any adapter the message in the emptyView is shown
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);

            // Replaces the instance's whole view; the notify call that follows makes the list
            // factory fetch its rows again.
            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);

            //Update the listView data
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widgetCollectionList);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Refreshes all instances of this provider: it asks their list factories to reload, rebuilds
     * the title with a fresh count, and merges just the title through partiallyUpdateAppWidget, so
     * click intents and adapters from onUpdate stay in place.
     */
    public void myUpdate(Context context){

        AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(context);
        if (appWidgetManager!=null) {
            L.i("TAG"," ACTION_UPDATE Maintenance  update");

            //get the component name and the instance ids
            ComponentName thisWidget = new ComponentName(context, WidgetProviderUnreadMaintenance.class);
            int[] appWidgetId = appWidgetManager.getAppWidgetIds(thisWidget);

            //instantiate the class RemoteViews, passing in the application context and the layout file name
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            //notify that the view has changed so that we can refresh
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetCollectionList);

             // Reading the session again here means a logout leaves the list null and the title
             // without a count.
             sess = util_Persist.retrieveSession(context);
            if (sess!=null) {
                if (sess.getSession_eid() > 0) {
                    maintenance = Helper_Equipment_Maintenance.getMyOutstanding(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
                }
            }

            if (maintenance!=null){
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_uNREAD_mAINTENANCE)+" ( "+maintenance.size()+" )");
            } else {
                mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_uNREAD_mAINTENANCE));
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
        // stopService targets the service class, not a widget id, so one call stops the service.
        context.stopService(new Intent(context, WidgetServiceUnreadMaintenance.class));
        super.onDeleted(context, appWidgetIds);
    }
}
