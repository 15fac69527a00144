/*
 * On every start command, API 26 and later create a low-importance channel and promote the service
 * to the foreground with a blank notification that uses the sync icon. The intent then goes to
 * RemoteViewsService. Older versions skip straight to the default handling.
 */
package com.tormevel.flexsummary.flextask.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import androidx.core.app.NotificationCompat;

/**
 * Common part of the task widget list services. The widget providers start them with
 * startForegroundService on API 26+, so they go to the foreground with a silent notification.
 */
abstract class TaskWidgetService extends RemoteViewsService {
    /**
     * Channel id shared by all subclasses, so every task widget service posts under one channel.
     */
    private static final String CHANNEL_ID = "10005";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed, so repeating this on every start
            // does not add channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "task widget", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("")
                    .setContentText("")
                    .setAutoCancel(true)
                    .build();
            startForeground(40005, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
