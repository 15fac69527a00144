/*
 * Drives a widget listing the current user's inspections, with a count in the title, a refresh
 * button, and a list filled by WidgetServiceMyInspections. onUpdate builds the full layout for
 * each id. That means the title, a template intent that broadcasts ACTION_VIEW back to this
 * provider, the started service and the remote adapter. onReceive turns ACTION_VIEW into an
 * Inspection_Wrapper launch using the ids from the tapped row. Refresh and logout broadcasts go to
 * myUpdate, which reloads the list data and rewrites only the title.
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
import com.tormevel.flexsummary.flexeq.ui.inspection.Inspection_Wrapper;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WidgetProviderMyInspections extends AppWidgetProvider {

    /**
     * This equals the system widget-update action, so host update broadcasts and the refresh
     * button are handled by the same branch.
     */
    public static String UPDATE_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    public static String ACTION_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";
    ConnectionState cState;
    String item="";
    String eqid;
    Handler handler;
    Session sess=null;
    ArrayList<Equipment_Inspections> inspections;
    RemoteViews mView;
    public static final String ACTION_VIEW = "com.tormevel.flexsummary.flexeq.viewInspection";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    public static final String EXTRA_STRING2 = "EXTRA_STRING2";

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("TAG"," onReceive");
        if (intent.getAction().equals(WidgetProviderMyInspections.ACTION_VIEW)) {
            L.i("TAG"," ACTION_VIEW");
            // Both ids arrive as strings in the fill-in extras of the tapped row. A missing or
            // non-numeric value makes parseInt throw.
            item= intent.getExtras().getString(EXTRA_STRING);
            eqid = intent.getExtras().getString(EXTRA_STRING2);
            Intent intent1 = new Intent(context, Inspection_Wrapper.class);
            Bundle b = new Bundle();
            b.putInt("iid", Integer.parseInt(item));
            b.putInt("eqid", Integer.parseInt(eqid));
            // "mid" is added only when the inspection exists in local storage.
            Equipment_Inspections i= Helper_Equipment_Inspections.getID(context,Integer.parseInt(item));
            if(i!=null){
                b.putInt("mid",i.getTypeid());
            }
            intent1.putExtras(b);
            // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP reuses an
            // Inspection_Wrapper already on the stack.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent1);
        }else if (intent.getAction().equals(UPDATE_ACTION)) {
            L.i("TAGI", "REFRESH_ACTION");
            myUpdate(context);
        }

        // These checks are separate from the chain above, so they run whatever the first branch
        // did.
        if (intent.getAction().equals(ACTION_DISABLED)) {
            L.i("TAG"," ACTION_DISABLED my insp");
        }
        if (intent.getAction().equals(ACTION_LOGOUT)) {
            L.i("TAG"," ACTION_LOGOUT my insp");
            myUpdate(context);
        }

        // For UPDATE_ACTION the superclass then also dispatches onUpdate, so a refresh runs
        // myUpdate and then a full rebuild.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG","update unread");

        cState = util_Persist.retrieveConnectionState(context);
        sess= util_Persist.retrieveSession(context);

        // Perform this loop procedure for each App Widget that belongs to this provider

        for (int i = 0; i < appWidgetIds.length; i++) {

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);

            int pendingFlags;
            pendingFlags = android.app.PendingIntent.FLAG_UPDATE_CURRENT;

            // Without a session holding a positive employee id, inspections is not queried. If it
            // stays null, the title shows no count.
            if(sess!=null&&sess.getSession_eid()>0) {
                inspections = Helper_Equipment_Inspections.getMyInspections(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            }

            if(inspections!=null){
                // For example, with 3 inspections the title becomes the localized heading followed
                // by " ( 3 )".
                mView.setTextViewText(R.id.txvWidgetTitle,  context.getResources().getString(R.string.PX_mY_iNSPECTIONS)+" ( "+inspections.size()+" )");
            }else{
                mView.setTextViewText(R.id.txvWidgetTitle,  context.getResources().getString(R.string.PX_mY_iNSPECTIONS));
            }


            //********** config intent for opening an inspection from the list ********* //
            Intent configIntent = new Intent(context, WidgetProviderMyInspections.class);
            configIntent.setAction(WidgetProviderMyInspections.ACTION_VIEW);
            // item and eqid are only ever set by an earlier ACTION_VIEW on this same instance.
            // Both must be non-empty for "iid" and "eqid" to be attached to the template.
            if (item != null && eqid != null && !eqid.equalsIgnoreCase("") && !item.equalsIgnoreCase("")) {
                configIntent.putExtra("iid", Integer.parseInt(item));
                configIntent.putExtra("eqid", Integer.parseInt(eqid));
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means all widget ids share one template
            // pending intent, and its extras are replaced on each pass.
            PendingIntent configPendingIntent = android.app.PendingIntent.getBroadcast(context, 0, configIntent, pendingFlags);
            mView.setPendingIntentTemplate(R.id.widgetCollectionList, configPendingIntent);


            SharedPreferences prefs = context.getSharedPreferences("MYINSP",4);
            SharedPreferences.Editor editor = prefs.edit();

            // save widget parameter for later reference
            editor.putInt("mAppWidgetId", appWidgetIds[i]);
            // The key is overwritten on each pass, so after the loop only the last widget id is
            // stored.
            editor.commit();

            // add the listener to the widget's collection view
            Intent svcIntent = new Intent(context, WidgetServiceMyInspections.class);
            svcIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Putting the intent's own URI into its data makes each widget's service intent
            // differ, because intent matching ignores extras. Each widget id therefore gets its
            // own adapter.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // is this Oreo? Use startForegroundService instead of startService
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the service is started as a foreground service, which
                // obliges it to call startForeground promptly.
                context.startForegroundService(svcIntent);
            } else {
                context.startService(svcIntent);
            }

            // create the callback for when the user touches the refresh button
            Intent imgClick = new Intent(context, WidgetProviderMyInspections.class);
            imgClick.setAction(UPDATE_ACTION);
            PendingIntent ImgCallback = PendingIntent.getBroadcast(context, 0, imgClick, pendingFlags);

            mView.setOnClickPendingIntent(R.id.widgetImgLauncher, ImgCallback);
            // The refresh image uses the same broadcast both as its click action and as its
            // template.
            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, ImgCallback);
            mView.setRemoteAdapter(appWidgetIds[i], R.id.widgetCollectionList, svcIntent);
            // empty_list_view is shown whenever the adapter reports zero rows.
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);

            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widgetCollectionList);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public void myUpdate(Context context){

        // myUpdate is reached from the refresh and logout broadcasts rather than from the host's
        // onUpdate call.
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        if (mgr != null) {
            L.i("TAG"," ACTION_UPDATE update");
            ComponentName thisAppWidget = new ComponentName(context, WidgetProviderMyInspections.class);
            int[] ids = mgr.getAppWidgetIds(thisAppWidget);
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout);
            // Notifying first makes each list factory reload through onDataSetChanged before the
            // title count is rewritten.
            mgr.notifyAppWidgetViewDataChanged(ids, R.id.widgetCollectionList);
            sess= util_Persist.retrieveSession(context);
            if(sess!=null&&sess.getSession_eid()>0) {
                inspections = Helper_Equipment_Inspections.getMyInspections(context, sess.getCompany(), sess.getSession_eid(), sess.getSession_usergroup());
            }

            if(inspections!=null){
                mView.setTextViewText(R.id.txvWidgetTitle,  context.getResources().getString(R.string.PX_mY_iNSPECTIONS)+" ( "+inspections.size()+" )");
            }else{
                mView.setTextViewText(R.id.txvWidgetTitle,  context.getResources().getString(R.string.PX_mY_iNSPECTIONS));
            }

            for (int i = 0; i < ids.length; i++) {
                // A partial update merges only the new title into the existing views. The click
                // handlers and adapter set by onUpdate are kept.
                mgr.partiallyUpdateAppWidget(ids[i], mView);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        L.i("TAG"," onDeleted created");
        // The list service is stopped whenever any widget is deleted, even if other instances
        // remain.
        Intent intent = new Intent(context, WidgetServiceMyInspections.class);
        context.stopService(intent);
        super.onDeleted(context, appWidgetIds);
    }
}
