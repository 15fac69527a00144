/*
 * Serves list rows to the "my maintenance" widget through WidgetDataProviderMyMaintenance and
 * keeps the service in the foreground on Android O and later. onStartCommand posts the foreground
 * notification on each start. onConfigurationChanged reads the widget id saved under MYMAN and
 * rebuilds that widget by calling WidgetProviderMyMaintenance.onUpdate directly.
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

public class WidgetServiceMyMaintenance extends RemoteViewsService {
    /**
     * Channel id; the foreground notification itself uses notifyID 40004.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10003";
    /**
     * Widget id from preferences; 0 until a stored value is read.
     */
    int mAppWidgetId=0;
    Context mContext=null;
    SharedPreferences settingsPreferences;
    Context context;
    int notifyID = 40004;
    static String name = "my maintenance widget";
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        L.i("TAG","WidgetService onBind ");
        return super.onBind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change, such as rotation or a new locale, leaves existing RemoteViews
        // untouched, so the widget is rebuilt here.
        super.onConfigurationChanged(newConfig);
        L.i("TAG","ON onConfigurationChanged me");
        mContext = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        //retrieve the settingspreferences parameters for the current instance
        settingsPreferences = mContext.getSharedPreferences("MYMAN", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences!=null){
            // Takes the id the provider saved under MYMAN, falling back to 0 when none is stored.
            mAppWidgetId =settingsPreferences.getInt("mAppWidgetId",0);
        }
        if (appWidgetManager!=null){
                WidgetProviderMyMaintenance wProvider = new WidgetProviderMyMaintenance();
                // Uses a new provider object and calls onUpdate directly, refreshing only the one
                // stored id without a broadcast.
                wProvider.onUpdate(mContext,appWidgetManager,new int[]{mAppWidgetId});
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A service started with startForegroundService has to call startForeground promptly,
            // so each start command does so before calling super.
            createNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void createNotification(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Low importance keeps the notification silent; repeating the call for an existing
            // channel id creates no second channel.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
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
            // Posts under id 40004; the other branch uses id 1.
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

  @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bound intent gets a new factory on the application context, which builds the
        // maintenance rows for the widget id in that intent.
        return new WidgetDataProviderMyMaintenance(getApplicationContext(), intent);
    }
}
