/*
 * Drives the pending-audits home-screen widget. onUpdate builds each widget's header and binds its
 * list to WidgetServicePendingAudits, whose factory supplies the rows. It also wires three clicks:
 * a row template that broadcasts ACTION_VIEW back to this class, a launcher image that broadcasts
 * ACTION_UPDATE, and a new-audit button that opens AuditStart. onReceive answers ACTION_VIEW by
 * opening AuditMain for the tapped audit, and answers ACTION_UPDATE or ACTION_LOGOUT through
 * update, which reloads every widget's list and title count. The title count and the list rows
 * each come from Helper_IA_Audit.getAllPending for the session employee, read separately here and
 * in WidgetDataProvider.
 */
package com.tormevel.flexsummary.flexaudit.widget;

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
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain;
import com.tormevel.flexsummary.flexaudit.ui.audits.AuditStart;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.audits.Helper_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.UP_IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality give list of pending audits
 *
 */

public class WidgetProviderPendingAudits  extends AppWidgetProvider {

    Handler handler;
    ConnectionState cState;

    /**
     * Holds the audit id string from the last ACTION_VIEW this instance received; onUpdate adds it
     * to the row template when it is non-empty.
     */
    String item="";
    /**
     * Must equal the action that WidgetDataProvider puts on each row's fill-in intent.
     */
    public static final String ACTION_VIEW = "com.tormevel.flexsummary.flexaudit.ui.audits.AuditMain";
    public static final String EXTRA_STRING = "EXTRA_STRING";
    /**
     * This is the framework's own update action, so the base class's onReceive may also act on it
     * after the branches below.
     */
    public static String ACTION_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static String ACTION_DISABLED = AppWidgetManager.ACTION_APPWIDGET_DISABLED;
    /**
     * On receipt, update reloads the lists, so after a logout the rows and count reflect the
     * now-missing session.
     */
    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";
    Session sess = null;
    RemoteViews mView;
    ArrayList<UP_IA_Audit> items ;

    @Override
    public void onReceive(final Context context, Intent intent) {

        L.i("TAG"," onReceive");

        // The tapped row's id arrives as a string, for example "42", and is passed on as the int
        // "aid". NEW_TASK is required because the activity is started from a receiver context
        // rather than from an activity.
        if (intent.getAction().equals(ACTION_VIEW)) {

            L.i("TAG", " ACTION_VIEW");
            item = intent.getExtras().getString(EXTRA_STRING);
            Intent audit = new Intent(context, AuditMain.class);
            Bundle bundle = new Bundle();
            bundle.putInt("aid", Integer.parseInt(item));
            audit.putExtras(bundle);
            audit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(audit);
        }else if (intent.getAction().equals(ACTION_UPDATE)) {
            L.i("TAG", " ACTION_UPDATE");
            update(context);
        }

        // These checks are independent of the if/else-if above, so each action is matched
        // separately.
        if (intent.getAction().equals(ACTION_DISABLED)) {
            L.i("TAG", " ACTION_DISABLED");
        }
        if (intent.getAction().equals(ACTION_LOGOUT)){
            L.i("TAG", " ACTION_LOGOUT audit");
            update(context);
        }
        // The base class dispatches the standard widget actions, such as calling onUpdate for an
        // update broadcast that carries widget ids.
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appwidgetmanager,
                         int[] appwidgetids) {

        L.i("TAG", "update unread");
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        for (int i = 0; i < appwidgetids.length; i++) {

            L.i("TAG", "update audit");
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout_audit);
            // Without a valid session items is not reassigned, so the title uses whatever list
            // this instance last loaded, or shows no count if it never loaded one.
            if (sess  != null && sess.getSession_eid() > 0 ) {
                        items = Helper_IA_Audit.getAllPending(context,
                                sess.getSession_eid(), sess.getCompany(), "IA");
                }
             if (items != null) {

                // With three pending audits the title becomes the string resource followed by "  (
                // 3 )".
                mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_pENDING)+  "  ( " +items.size()+ " )" );

            }else{  mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_pENDING));}

            Intent intent1 = new Intent(context, WidgetProviderPendingAudits.class);
            // Rows supply the audit id as EXTRA_STRING through their fill-in intents; this
            // template fixes the receiver and action.
            intent1.setAction(ACTION_VIEW);

            if (item!= null && !item.equalsIgnoreCase("")){
                intent1.putExtra("woid",  Integer.parseInt(item));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for equal intents
            // and replaces its extras, so every widget shares this template.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setPendingIntentTemplate(R.id.widgetCollectionList,pendingIntent);

            Intent svc = new Intent(context, WidgetServicePendingAudits.class);
            svc.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appwidgetids[i]);
            // Putting the intent's own URI into its data makes intents for different widget ids
            // unequal, so the host binds a separate factory per widget instead of reusing one.
            svc.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
            // From Android O onward the service is started in the foreground, and its
            // onStartCommand then calls startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(svc);
            }else{
                context.startService(svc);
            }

            // Only the id handled last in this loop remains stored; the service reads it back in
            // onConfigurationChanged. MODE_MULTI_PROCESS makes both sides use the same "AUDIT"
            // file.
            SharedPreferences.Editor editor = context.getSharedPreferences("AUDIT", Context.MODE_MULTI_PROCESS).edit();
            editor.putInt("mAppWidgetId", appwidgetids[i]);

            editor.commit();
            Intent clickIntent = new Intent(context,
                    WidgetProviderPendingAudits.class);
            // This intent carries no widget ids, so a tap reaches the update() branch of onReceive
            // rather than onUpdate.
            clickIntent.setAction(ACTION_UPDATE);
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context,
                    0, clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mView.setOnClickPendingIntent(R.id.widgetImgLauncher,clickPendingIntent );
            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, clickPendingIntent);

            // Create an Intent to start a new audit
            Intent intent = new Intent(context, AuditStart.class);
            PendingIntent pendingIntenttemplate = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

          //  Set the pending intent for the new audit button

            mView.setOnClickPendingIntent(R.id.newAudit, pendingIntenttemplate);

            // The list is bound to the service through svc, and empty_list_view is shown whenever
            // the factory reports zero rows.
            mView.setRemoteAdapter(appwidgetids[i], R.id.widgetCollectionList, svc);
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);

            // The full layout is pushed first; the notify call then makes the factory run
            // onDataSetChanged and reload its rows.
            appwidgetmanager.updateAppWidget(appwidgetids[i], mView);
            appwidgetmanager.notifyAppWidgetViewDataChanged(appwidgetids[i], R.id.widgetCollectionList);
        }
        super.onUpdate(context, appwidgetmanager, appwidgetids);
    }
    /**
     * Refreshes every widget of this provider without rebuilding its click wiring: it asks each
     * list to reload, recomputes the title count, and applies only that text with
     * partiallyUpdateAppWidget, so the intents and adapters set by onUpdate stay in place.
     */
    public void update(Context context) {
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        if (am != null) {
            L.i("TAG", " ACTION_UPDATE update");
            int[] appWidgetIds = am.getAppWidgetIds(new ComponentName(context, WidgetProviderPendingAudits.class));

            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout_audit);
            am.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetCollectionList);
            sess = util_Persist.retrieveSession(context);
            // As in onUpdate, items keeps its earlier value when there is no valid session.
            if (sess  != null && sess.getSession_eid() > 0 ) {
                items = Helper_IA_Audit.getAllPending(context, sess.getSession_eid(), sess.getCompany(), "IA");
            }
            if (items != null) {

                mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_pENDING)+  "  ( " +items.size()+ " )" );

            }else{
                L.i("TAG", " sess null  update");
                mView.setTextViewText(R.id.txvWidgetTitle, context.getResources().getString(R.string.PX_mY_pENDING));

            }
            // The same title-only RemoteViews is applied to every widget id found above.
            for (int i = 0; i < appWidgetIds.length; i++) {

                am.partiallyUpdateAppWidget(appWidgetIds[i], mView);

            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        L.i("TAG", " onDeleted created");
        // The collection service is stopped whenever widgets are deleted, and the base class then
        // finishes the deletion.
        Intent svc = new Intent(context, WidgetServicePendingAudits.class);
        context.stopService(svc);
        super.onDeleted(context, appWidgetIds);
    }
}
