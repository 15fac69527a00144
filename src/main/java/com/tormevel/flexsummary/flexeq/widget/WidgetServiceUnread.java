/*
 * A RemoteViewsService that gives an app widget its list content by returning a new
 * WidgetDataProviderUnread, built from the application context and the request intent, from each
 * onGetViewFactory call. On a configuration change it reads a widget id from the multi-process
 * preferences file "UNREADINS" and calls onUpdate on a fresh WidgetProviderUnread for that one id.
 * On Android O and later, onStartCommand first creates a low-importance notification channel and
 * moves the service to the foreground with a blank sync-icon notification, then hands the start to
 * the base class.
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

public class WidgetServiceUnread extends RemoteViewsService {

    /**
     * Holds the id read on the last configuration change; it stays 0 until then, and 0 is also
     * what is read when the key was never stored.
     */
    int mAppWidgetId=0;
    Context c;
    Context mContext=null;
    /**
     * Used as the user-visible name of the notification channel.
     */
    static String name = "my inspection unread widget";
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
        settingsPreferences = mContext.getSharedPreferences("UNREADINS", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null)
        {
            mAppWidgetId = settingsPreferences.getInt("mAppWidgetId",0);
        }

        if (appWidgetManager != null)
        {
            // The array holds a single id, so only the widget whose id was stored is redrawn here.
            new WidgetProviderUnread().onUpdate(mContext, appWidgetManager, new int[] {mAppWidgetId});
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On older versions the service starts without being promoted to the foreground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            createNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * The channel id string and notifyID share the number 40005; notifyID is the id handed to
     * startForeground.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "40005";
    int notifyID = 40005;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    public void createNotification() {

        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            // IMPORTANCE_LOW keeps the notification silent. Creating a channel whose id already
            // exists does not add a duplicate, so this can run on every start.
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            Notification notification = new NotificationCompat.Builder(WidgetServiceUnread.this,NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText("").build();
            startForeground(notifyID,notification);
        }else{
            Notification notification = new NotificationCompat.Builder(WidgetServiceUnread.this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("WIDGET")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .build();
            // This branch builds without a channel id and uses notification id 1 instead of
            // notifyID.
            startForeground(1, notification);
        }


    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        Context c = getApplicationContext();

        // A new factory is built for each request, using the application context rather than the
        // service.
        return new WidgetDataProviderUnread(c, intent);
    }

}
