/*
 * A RemoteViewsService that gives the maintenance app widget its list content by returning a new
 * WidgetDataProviderUnreadMaintenance for each onGetViewFactory call. On a configuration change it
 * reads a widget id from the multi-process preferences file "UNREADMAIN" and calls onUpdate on a
 * fresh WidgetProviderUnreadMaintenance for that one id. On Android O and later, onStartCommand
 * first registers a low-importance channel and puts the service in the foreground with a blank
 * sync-icon notification before the base class handles the start.
 */
package com.tormevel.flexsummary.flexeq.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.L;

public class WidgetServiceUnreadMaintenance extends RemoteViewsService {

    /**
     * Set only in onConfigurationChanged, so it stays 0 until the first configuration change, or
     * when the key was never stored.
     */
    int mAppWidgetId=0;
    Context mContext=null;
    /**
     * Becomes the user-visible name of the notification channel.
     */
    static String name = "MY MAINTENANCE UNREAD widget";
    @Override
    public IBinder onBind(Intent intent) {
        L.i("TAG","WidgetService onBind ");
        return super.onBind(intent);
    }

    SharedPreferences settingsPreferences;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i("TAG","ON onConfigurationChanged me");
        mContext = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        settingsPreferences = mContext.getSharedPreferences("UNREADMAIN", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null)
        {
            mAppWidgetId = settingsPreferences.getInt("mAppWidgetId",0);
        }
        if (appWidgetManager != null)
            new WidgetProviderUnreadMaintenance().onUpdate(mContext, appWidgetManager, new int[] {mAppWidgetId});
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below O the service starts without a foreground notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            createNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Both this channel id and notifyID use 40006, which keeps them apart from the other unread
     * widget service's channel and notification.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "40006";
    int notifyID = 40006;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    public void createNotification() {

        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            // A low-importance channel is silent. Re-creating an existing channel id does not
            // duplicate it, so this runs safely on every start.
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            Notification notification = new NotificationCompat.Builder(WidgetServiceUnreadMaintenance.this,NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText("").build();
            startForeground(notifyID,notification);
        }else{
            Notification notification = new NotificationCompat.Builder(WidgetServiceUnreadMaintenance.this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("WIDGET")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build();
            // The pre-O branch has no channel and uses notification id 1.
            startForeground(1, notification);
        }


    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The logged id is whatever the last configuration change loaded, or 0 if none has
        // happened yet.
        L.i("TAG","WidgetService appWidgetId"+mAppWidgetId);
        Context c = getApplicationContext();
        // Each request gets a new factory built on the application context.
        return new WidgetDataProviderUnreadMaintenance(c, intent);
    }

}
