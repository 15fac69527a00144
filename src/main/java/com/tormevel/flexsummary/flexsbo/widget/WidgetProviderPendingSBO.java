/*
 * Drives the pending-SBO home-screen widget: a titled list of the logged-in employee's pending
 * audits, plus buttons to refresh and to start a new audit. onUpdate builds each widget, starts
 * WidgetServicePendingSBO and binds the list to it, which supplies rows through
 * WidgetDataProvider. onReceive routes the widget's own broadcasts: row taps open SBOMain, and the
 * new-audit tap saves a fresh audit before opening SBOSections. update() refreshes only the title
 * and list data, using a partial update so the bound adapter and click intents stay in place.
 */
package com.tormevel.flexsummary.flexsbo.widget;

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
import com.tormevel.flexsummary.flexaudit.widget.WidgetServicePendingAudits;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.sbo.Helper_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.sbo.UP_SBO_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexsbo.ui.sbo.SBOMain;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class WidgetProviderPendingSBO extends AppWidgetProvider {
    /**
     * Equals the framework update action, so the system's periodic update and the launcher-image
     * tap share one branch in onReceive.
     */
    public static String ACTION_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
    public static String ACTION_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";

    public static String ACTION_NEW = "com.tormevel.flexsummary.flexsbo.ui.sbo.SBOSections";

    public static String ACTION_LOGOUT = "com.tormevel.flexmanager.EmployeeLogout";

    public static final String ACTION_VIEW = "com.tormevel.flexsummary.flexsbo.ui.sbo.SBOMain";
    public static final String EXTRA_STRING="EXTRA_STRING";

    /**
     * Set only in the ACTION_VIEW branch and read in onUpdate, so onUpdate sees a value only when
     * both run on the same instance.
     */
    String item = "";

    RemoteViews mView;
    Session sess = null;
    ArrayList<UP_SBO_Audit> items;
    ConnectionState cState;
    Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ACTION_VIEW))
            {
                sess = util_Persist.retrieveSession(context);

                // The id comes from the row fill-in intent. A missing or non-numeric value makes
                // parseInt throw.
                item =  intent.getExtras().getString(EXTRA_STRING);

                Bundle b = new Bundle();
                b.putInt("aid", Integer.parseInt(item));

                Intent main = new Intent(context, SBOMain.class);
                main.putExtras(b);
                // A new task is needed because a broadcast receiver has no activity context to
                // start from.
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);

            }
            else if (intent.getAction().equals(ACTION_UPDATE) )
                { update(context);}

            else if (intent.getAction().equals(ACTION_NEW) )
            { sess = util_Persist.retrieveSession(context);

                Intent main = new Intent();
                main.setClassName("com.tormevel.flexsummary", "com.tormevel.flexsummary.flexsbo.ui.sbo.SBOSections");

                UP_SBO_Audit  newAudit = new UP_SBO_Audit();
                newAudit.setStartdate(System.currentTimeMillis());
                // Needs a stored session, since the new audit's auditor is taken from it.
                newAudit.setAuditor(sess.getSession_eid());
                newAudit.setCompany(0);

                // Save returns a long that is cast to int and passed as "aid", so SBOSections
                // opens the audit just stored.
                int pid = (int)Helper_SBO_Audit.Save(context,newAudit);

                Bundle b = new Bundle();
                b.putInt("aid", pid);
                main.putExtras(b);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(main);

            }

        if (intent.getAction().equals(ACTION_DISABLED))
        {
            L.i("TAG"," ACTION_DISABLED");
        }

        // These checks are separate ifs rather than part of the chain above, so they are tested
        // for every action. Logout refreshes the title and list so they reflect the cleared
        // session.
        if (intent.getAction().equals(ACTION_LOGOUT))
        {
            L.i("TAG"," ACTION_LOGOUT audit");
            update(context );
        }

        // Lets the base class dispatch framework actions such as update and delete to onUpdate and
        // onDeleted.
        super.onReceive(context, intent);
    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        L.i("TAG", "update unread");
        cState = util_Persist.retrieveConnectionState(context);
        sess = util_Persist.retrieveSession(context);

        for (int i = 0; i < appWidgetIds.length; i++) {
            mView = new RemoteViews(context.getPackageName(), R.layout.widget_provider_layout_sbo);

            // Without a valid session, items keeps whatever this instance held before, and the
            // title drops the count when that is null.
            if (sess != null && sess.getSession_eid() > 0) {
                items = Helper_SBO_Audit.getAllPending(context, sess.getSession_eid());
            }

            if (items != null)
            {   mView.setTextViewText(R.id.txvWidgetTitle, "MY PENDING  SBO " + " ( " + items.size() + " )");
            }
            else
            {   mView.setTextViewText(R.id.txvWidgetTitle, "MY PENDING SBO");
            }

            Intent intent = new Intent(context, WidgetProviderPendingSBO.class);
            intent.setAction(ACTION_VIEW);
            if(item != null && !item.equalsIgnoreCase("")) {
                intent.putExtra("woid", Integer.parseInt(item));
            }

            // The update, view and new-audit PendingIntents share request code 0 but differ by
            // action, so they stay distinct. FLAG_UPDATE_CURRENT refreshes their extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            mView.setPendingIntentTemplate(R.id.widgetCollectionList, pendingIntent);

            Intent serviceIntent = new Intent(context, WidgetServicePendingSBO.class);
            serviceIntent.setAction(ACTION_UPDATE);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

            // Extras are ignored when intents are compared, so putting the intent's own URI in its
            // data makes each widget id bind to its own factory.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground soon after.
                // WidgetServicePendingSBO does so in onStartCommand.
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            SharedPreferences.Editor prefs =
                    context.getSharedPreferences("SBO", Context.MODE_MULTI_PROCESS).edit();
            // Inside the loop, so after several widgets only the last id remains. The service
            // reads it back in onConfigurationChanged.
            prefs.putInt("mAppWidgetId", appWidgetIds[i]);
            prefs.commit();

            Intent updateIntent = new Intent(context, WidgetProviderPendingSBO.class);
            updateIntent.setAction(ACTION_UPDATE);
            PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 0, updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.widgetImgLauncher, pendingUpdate);
            mView.setPendingIntentTemplate(R.id.widgetImgLauncher, pendingUpdate);

            Intent newIntent = new Intent(context, WidgetProviderPendingSBO.class);
            newIntent.setAction(ACTION_NEW);
            PendingIntent newPending = PendingIntent.getBroadcast(context, 0,newIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            mView.setOnClickPendingIntent(R.id.newAudit, newPending);

            // Binds the list to the service, which builds rows through WidgetDataProvider.
            // empty_list_view shows when getCount is 0.
            mView.setRemoteAdapter(appWidgetIds[i],R.id.widgetCollectionList,
                    serviceIntent);
            mView.setEmptyView(R.id.widgetCollectionList, R.id.empty_list_view);


            appWidgetManager.updateAppWidget(appWidgetIds[i], mView);
            // Makes the factory run onDataSetChanged, which reloads the pending list.
            appWidgetManager.
                    notifyAppWidgetViewDataChanged(
                            appWidgetIds[i], R.id.widgetCollectionList);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Refreshes every widget of this provider. It notifies the list to reload, then rebuilds only
     * the title. partiallyUpdateAppWidget merges that into the existing views, so the adapter and
     * click intents set in onUpdate are kept.
     */
    public void update(Context con) {
        AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(con);
        if (appWidgetManager != null) {
            L.i("TAG"," ACTION_UPDATE update");
            ComponentName thisWidget = new ComponentName(con, WidgetProviderPendingSBO.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            mView = new RemoteViews(con.getPackageName(),R.layout.widget_provider_layout_sbo);

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.widgetCollectionList);

            sess = util_Persist.retrieveSession(con);

            if (sess != null && sess.getSession_eid() > 0) {
                items = Helper_SBO_Audit.getAllPending(con, sess.getSession_eid());
            }

            if (items != null)
            {
                mView.setTextViewText(R.id.txvWidgetTitle, "MY PENDING SBO " + " ( " + items.size() + " )");
            }
            else
            {
                mView.setTextViewText(R.id.txvWidgetTitle, "MY PENDING SBO");
            }

            for (int i = 0; i < appWidgetIds.length; i++) {
                appWidgetManager.partiallyUpdateAppWidget(appWidgetIds[i], mView);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // On widget removal, stops the service of class WidgetServicePendingAudits, then lets the
        // base class finish.
        Intent stopIntent = new Intent(context, WidgetServicePendingAudits.class);
        context.stopService(stopIntent);
        super.onDeleted(context, appWidgetIds);
    }
}
