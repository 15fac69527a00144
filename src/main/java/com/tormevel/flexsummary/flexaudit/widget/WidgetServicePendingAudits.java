/*
 * Hosts the list factory for the pending-audits widget. Because the provider starts it as a
 * foreground service on Android O and later, it posts a low-importance notification and enters the
 * foreground from onStartCommand. onGetViewFactory gives each bound list a new WidgetDataProvider.
 * On a configuration change it reads the widget id the provider last stored in the "AUDIT"
 * preferences and reruns the provider's onUpdate for that id.
 */
package com.tormevel.flexsummary.flexaudit.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.L;

/*
RemoteViewsService for the pending audits widget
 */

public class WidgetServicePendingAudits extends RemoteViewsService {
    private NotificationManager mNotificationManager;

    static String id = "audit widget notification";
    static String name = "pending audit";
    static int importance = NotificationManager.IMPORTANCE_LOW;
    static String description = "audit notification";
    /**
     * The same channel id is used both to create the channel and to build the notification, so the
     * notification lands in that channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10002";

    SharedPreferences settingsPreferences;
    int mAppWidgetId =0 ;

    Context mContext=null;
    /**
     * This id is used for the foreground notification on Android O and later; the older branch
     * uses 1.
     */
    int notifyID = 40002;
    @Override
    public IBinder onBind(Intent intent) {

        L.i("TAG", "WidgetService onBind ");

        return super.onBind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i("TAG", "ON onConfigurationChanged audit");
        mContext  = getApplicationContext();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        settingsPreferences = mContext.getSharedPreferences("AUDIT",
                Context.MODE_MULTI_PROCESS);

        if (settingsPreferences!=null)
        {
            // Reads 0 when the provider has never stored an id.
            mAppWidgetId = settingsPreferences
                    .getInt("mAppWidgetId", 0);}

        if (appWidgetManager!= null) {

            // onUpdate is called directly on a fresh provider instance, not through a broadcast,
            // so the layout, click intents, list binding and service start are redone for this
            // single id.
            new WidgetProviderPendingAudits().
                    onUpdate(mContext, appWidgetManager, new int[]{mAppWidgetId});
        }

        L.i("TAG", mAppWidgetId + "on configuration changed");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Once started with startForegroundService, the service must call startForeground shortly
        // afterwards; from here createNotification runs only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Creates the notification
     */
    public void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id does not add a duplicate, so
            // repeating this on every start is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, name, importance);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText("")
                    .build();
            startForeground(notifyID, notification);
        }else {
            startForeground(1, new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("WIDGET")
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build());
        }
    }
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory receives the application context and the binding intent, from which it reads
        // EXTRA_APPWIDGET_ID.
        return new WidgetDataProvider(getApplicationContext(), intent);
    }

}
