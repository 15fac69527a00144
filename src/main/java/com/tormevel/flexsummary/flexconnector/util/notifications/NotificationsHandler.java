/*
 * Removes a posted notification by its ID through the system NotificationManager.
 */
package com.tormevel.flexsummary.flexconnector.util.notifications;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationsHandler {

    /**
     * Cancelling an ID with nothing posted leaves the tray unchanged.
     */
    public static void cancelSyncNotification(Context context, int notificationID) {
        //setup notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //clear notification
        notificationManager.cancel(notificationID);
    }
}
