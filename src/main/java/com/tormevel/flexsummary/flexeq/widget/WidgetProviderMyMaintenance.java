/*
 * Builds a home screen widget that shows the signed-in user's maintenance items as a list with a
 * count in its title. onUpdate sets up each widget: it fetches the list to show the count, wires
 * list-row clicks back to this provider as ACTION_VIEW, and binds the list to
 * WidgetServiceMyMaintenance, which it also starts. onReceive turns ACTION_VIEW into an activity
 * launch and handles refresh and logout broadcasts with myUpdate, which only redraws the title
 * count and asks the list to reload. The fields carry the fetched list and the last clicked ids
 * between these calls.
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
import android.os.Build;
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

public class WidgetProviderMyMaintenance extends AppWidgetProvider  {

    /**
     * Same string as the platform's widget-disabled action; onReceive only logs it and leaves the
     * rest to super.onReceive.
     */
    public static String ACTION_DISABLED= "android.appwidget.action.APPWIDGET_DISABLED";
    /**
     * Logout broadcast; receiving it reruns myUpdate so the title count is taken from whatever
     * session is stored afterwards.
     */
    public static String ACTION_LOGOUT= "com.tormevel.flexmanager.EmployeeLogout";
    public static final String ACTION_VIEW = "com.tormevel.flexsummary.flexeq.viewMaintenance";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    public static final String EXTRA_STRING2 = "EXTRA_STRING2";
    public static String UPDATE_ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    /**
     * Last fetched list; when no valid session is stored it is not refetched, so the title keeps
     * the earlier count, or shows none while still null.
     */
    ArrayList<Equipment_Maintenance> maintenance;
    ConnectionState cState;
    /**
     * Ids read from the last ACTION_VIEW broadcast; onUpdate copies them into the click intent
     * only when both are non-empty.
     */
    String item = "",eqid;
    Session sess=null;
    Handler handler;
    RemoteViews mView;

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("TAG", " onReceive");
        // ACTION_VIEW comes from the list-row click template set in onUpdate; both extras are
        // parsed with Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException before the activity starts.
        if (intent.getAction().equals(ACTION_VIEW)) {
            L.i("TAG", " ACTION_VIEW");
                item = intent.getExtras().getString(EXTRA_STRING); // get string from intent
            eqid = intent.getExtras().getString(EXTRA_STRING2); // get string from intent

                Intent i = new Intent(context, Maintenance_Wrapper.class);
                Bundle extras = new Bundle();
                extras.putInt("mid", Integer.parseInt(item));
            extras.putInt("eqid", Integer.parseInt(eqid));
                i.putExtras(extras);
                // A receiver's context is not an activity, so NEW_TASK is needed to start one;
                // CLEAR_TOP brings an existing Maintenance_Wrapper to the front by closing
                // activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

        }else if (intent.getAction().equals(UPDATE_ACTION)) {
            L.i("TAGI", "REFRESH_ACTION");
            myUpdate(context);
        }

        if (intent.getAction().equals(ACTION_DISABLED)) {
            L.i("TAG", " ACTION_DISABLED");
        }

        // Checked on its own, not as an else branch.
        if (intent.getAction().equals(ACTION_LOGOUT)) {
            L.i("TAG", " ACTION_LOGOUT mymain");
            myUpdate(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        L.i("TAG", "update Maintenance auto");
        cState= util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);
        int N = appWidgetIds.length;
        for (int i = 0; i < N; ++i) {
            // construct the RemoteViews object to initiate view
            mView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_provider_layout);

            // Fetch only with a stored session whose employee id is positive.
            if(sess!=null && sess.getSession_eid() > 0){
                 maintenance = Helper_Equipment_Maintenance.getMyMaintenance(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            }

            if(maintenance != null){
                // With 3 items the title becomes the resource string followed by " ( 3 )".
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_mAINTENANCE)+" ( "+maintenance.size()+" )");
            }else{
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_mAINTENANCE));
            }

            // Here we setup the intent which points back to this provider.
            Intent intent = new Intent(context, WidgetProviderMyMaintenance.class);
            // Set the action for the intent.
            // When the user touches a particular view, it will have the effect of
            // broadcasting ACTION_VIEW.
            intent.setAction(ACTION_VIEW);
            // Both ids must be non-null and non-empty before parsing; a non-numeric id would throw
            // here.
            if(item != null){
                if(eqid != null&& !eqid.equalsIgnoreCase("") ){
                    if(!item.equalsIgnoreCase("")) {
                        intent.putExtra("mid", Integer.parseInt(item));
                        intent.putExtra("eqid", Integer.parseInt(eqid));
                    }
                }
            }

            // Request code 0 is also used for the refresh intent below; the two stay separate
            // PendingIntents because their actions differ, and FLAG_UPDATE_CURRENT replaces the
            // extras of an existing match.
            PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // List rows can only supply fill-in intents, which are merged into this template when
            // tapped.
            mView.setPendingIntentTemplate(R.id.widgetCollectionList, toastPendingIntent);

            SharedPreferences prefs = context.getSharedPreferences("MYMAN",
                    Context.MODE_MULTI_PROCESS);
                // The id is overwritten on each pass, so with several widgets only the last id
                // remains; commit writes synchronously, before the service is started.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("mAppWidgetId", appWidgetIds[i]);
                editor.commit();

                Intent intentList = new Intent(context, WidgetServiceMyMaintenance.class);
                intentList.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intentList.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                // When intents are compared, the extras are ignored, so we need to embed the extras
                // into the data so that the extras will not be ignored.
                intentList.setData(Uri.parse(intentList.toUri(Intent.URI_INTENT_SCHEME)));

                // check SDK version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, a service started this way must call startForeground
                    // shortly after starting.
                    context.startForegroundService(intentList);
                }else {
                    context.startService(intentList);
                }

                Intent refreshIntent = new Intent(context, WidgetProviderMyMaintenance.class);
                refreshIntent.setAction(UPDATE_ACTION);

                PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The refresh icon broadcasts UPDATE_ACTION back to this provider, which leads to
                // myUpdate.
                mView.setOnClickPendingIntent(R.id.widgetImgLauncher, refreshPendingIntent);
                mView.setPendingIntentTemplate(R.id.widgetImgLauncher, refreshPendingIntent);

                // Binds the list to the service intent, whose unique data keeps each widget's
                // adapter separate.
                mView.setRemoteAdapter(appWidgetIds[i], R.id.widgetCollectionList, intentList);

            // Shown by the launcher whenever the adapter reports no rows.
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);

                //update widget
                appWidgetManager.updateAppWidget(appWidgetIds[i], mView);

                // Makes the list's factory reload its data after the views are installed.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widgetCollectionList);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    public void  myUpdate(Context context){
        AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(context);
        if (appWidgetManager1 != null) {
            L.i("TAG", " ACTION_UPDATE Maintenance  update");
            int[] appWidgetIds = appWidgetManager1.getAppWidgetIds(new ComponentName(context, WidgetProviderMyMaintenance.class));

            // A fresh view with only the title set; partiallyUpdateAppWidget merges it, so the
            // adapter and click intents set in onUpdate stay in place.
            mView = new RemoteViews(context.getPackageName(),R.layout.widget_provider_layout);

            // Asks every widget's list to reload before the title is recomputed.
            appWidgetManager1.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetCollectionList);

            sess= util_Persist.retrieveSession(context);
            if(sess!=null && sess.getSession_eid() > 0){
                maintenance = Helper_Equipment_Maintenance.getMyMaintenance(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            }

            if(maintenance != null){
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_mAINTENANCE)+" ( "+maintenance.size()+" )");
            }else{
                mView.setTextViewText(R.id.txvWidgetTitle,context.getResources().getString(R.string.PX_mY_mAINTENANCE));
            }

            //update widget
            for (int i : appWidgetIds) {
                appWidgetManager1.partiallyUpdateAppWidget(i, mView);
            }
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        L.i("TAG", " onDeleted created");
          // Stops the list service when widgets are deleted.
          context.stopService(new Intent(context, WidgetServiceMyMaintenance.class));
        super.onDeleted(context, appWidgetIds);
    }

}
