/*
 * Serves list rows to the "my inspections" widget and keeps the service in the foreground.
 * onGetViewFactory hands each bound intent to a WidgetDataProvider that produces the rows.
 * onStartCommand posts a foreground notification on Android O and later. On a configuration change
 * the service reads the widget id stored under MYINSP and rebuilds that widget through
 * WidgetProviderMyInspections.onUpdate.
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
import android.util.Log;
import android.widget.RemoteViewsService;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.utilities.L;

public class WidgetServiceMyInspections extends RemoteViewsService {
    /**
     * Notification channel id; notifyID below is the separate id of the foreground notification.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "40001";
    /**
     * Widget id read from preferences; stays 0 if no provider has stored one.
     */
    int mAppWidgetId=0;
    Context mContext=null;
    SharedPreferences settingsPreferences;
    int notifyID = 40001;
    static String name = "my inspection widget";
    static String id = "my inspection notification";
    static String description ="my inspection notification due";
    static int importance = NotificationManager.IMPORTANCE_LOW;

    @Override
    public IBinder onBind(Intent intent) {
        L.i("TAG","WidgetService onBind ");
        return super.onBind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i("TAG","ON onConfigurationChanged me");
        mContext = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        //retrieve the settingspreferences parameters for the current instance
        settingsPreferences = mContext.getSharedPreferences("MYINSP", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences!=null){
            // Reads the id written by the provider under MYINSP; 0 is used when the key is absent.
            mAppWidgetId =settingsPreferences.getInt("mAppWidgetId",0);
        }
        if (appWidgetManager!=null){
            WidgetProviderMyInspections wProvider = new WidgetProviderMyInspections();
            // Calls onUpdate directly on a new provider object instead of sending a broadcast, so
            // only the single stored id is refreshed.
            wProvider.onUpdate(mContext,appWidgetManager,new int[]{mAppWidgetId});
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG","onStartCommand");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A service started with startForegroundService must call startForeground soon after,
            // so every start command posts the notification before delegating to super.
            createNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void createNotification(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Low importance keeps the notification silent; creating a channel whose id already
            // exists adds no duplicate channel.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = null;
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText("")
                    .build();
            // notifyID 40001 keeps this notification separate from the one posted with id 1 in the
            // other branch.
            startForeground(notifyID, notification);
        } else {
            startForeground(1,
                    new NotificationCompat.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("WIDGET")
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT) // set priority level
                            .setAutoCancel(true)
                            .build());
        }
    }

    /**
     * Registers a "my_app" channel at default importance and goes foreground with notification id
     * 1; it does nothing when context is null or below Android O.
     */
    public void buildNotificationChannel(Context context) {
        if (context!=null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("my_app", "MyApp", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                startForeground(1, new NotificationCompat.Builder(context, "my_app")
                        .setContentTitle("")
                        .setContentText("").build());
            }
        }
    }

  @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bound intent gets its own factory built on the application context, so its rows
        // come from the widget id that intent carries.
        return new WidgetDataProvider(getApplicationContext(), intent);
    }
}
