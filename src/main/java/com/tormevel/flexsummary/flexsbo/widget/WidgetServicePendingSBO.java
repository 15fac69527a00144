/*
 * Hosts the list factory for the pending-SBO widget and keeps the process in the foreground while
 * it runs. WidgetProviderPendingSBO starts and binds this service with an intent that carries a
 * widget id. onGetViewFactory hands that intent to a new WidgetDataProvider. On a configuration
 * change it reads the last widget id that the provider stored in the "SBO" preferences and reruns
 * the provider's onUpdate for it, rebuilding the widget.
 */
package com.tormevel.flexsummary.flexsbo.widget;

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

public class WidgetServicePendingSBO extends RemoteViewsService {

    public static final String NOTIFICATION_CHANNEL_ID = "40007";
    static String name = "my pending sbo widget";

    int mAppWidgetId = 0;
    SharedPreferences settingsPreferences;
    Context mContext = null;
    /**
     * Used as the foreground notification id on API 26 and up. The older branch uses 1.
     */
    int notifyID = 40007;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        L.i("TAG", "WidgetService onBind ");
        return super.onBind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        L.i("TAG", "ON onConfigurationChanged audit");
        mContext = getApplicationContext();
        AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(mContext);

        settingsPreferences = mContext.getSharedPreferences("SBO", Context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null) {
            // Falls back to 0 when the provider has not yet stored an id.
            mAppWidgetId = settingsPreferences.getInt("mAppWidgetId",0);
        }

        if (appWidgetManager != null) {
            WidgetProviderPendingSBO wdget = new WidgetProviderPendingSBO();
            // A fresh provider instance is used only to reach onUpdate, which rebuilds the widget
            // for the single stored id.
            wdget.onUpdate(mContext, appWidgetManager, new int[] {mAppWidgetId});
        }

        L.i("TAG",mAppWidgetId + "on configuration changed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The provider starts this service with startForegroundService on API 26 and up, and
            // the system then expects startForeground to be called, which createNotification does.
            createNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //create notification start foreground service
    public void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26. IMPORTANCE_LOW keeps the foreground
            // notification silent.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            android.app.Notification notification =new
                    NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setAutoCancel(true).setOngoing(false)
                    .setContentText("").build();

            startForeground(notifyID,notification);
        }
        else{
            startForeground(1,
                    new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
                            .setContentText("WIDGET").setPriority(Notification.PRIORITY_DEFAULT)
                            .setAutoCancel(true).build());
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed so the factory does not hold this service. The intent
        // carries the widget id read in the provider's constructor.
        return new WidgetDataProvider(WidgetServicePendingSBO.this.getApplicationContext(), intent);
    }
}
