/*
 * Posts and removes one ongoing, low-importance notification that shows a work order's timer is
 * running. startNotifications records two persisted values, an active flag and the work order id,
 * then builds a notification with the session employee's name as subtext and the task name and
 * number as its line. Tapping it sends a broadcast to TaskView carrying that work order id.
 * endNotifications cancels the same notification id and clears both values, so that the next start
 * is not refused. A start while the flag is set returns false unless tempAutomaticTask is true.
 */
package com.tormevel.flexsummary.utilities.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.subcontractor.Helper_SubEmployee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor.SubEmployee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.receiver.TaskView;
import com.tormevel.flexsummary.utilities.Drawable_Util;
import com.tormevel.flexsummary.utilities.util_Customer;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utilities.util_Photo;

public class TaskTime {

    /**
     * Name, description and id of the notification channel on Android O and later; the id is also
     * the key used to find a channel that already exists.
     */
    static String name = "task";
    static String description = "task time running";
    static String id = "task notification";
    static int importance = NotificationManager.IMPORTANCE_LOW;

    int TASK_LOW = 1;
    static int TASK_MEDIUM = 2;
    static int TASK_HIGH = 3;

    static String empty = "";

    public static boolean startNotifications(Context context, Session Noteev_session, WorkOrder task, Boolean tempAutomaticTask) {
        // With the flag already true and tempAutomaticTask false, nothing is posted and false is
        // returned. If tempAutomaticTask is true, the notification is reposted under the same id
        // and replaces the old one. tempAutomaticTask must be non-null, because the negation
        // unboxes it.
        if (util_Persist.retrieveBoolean(context, "NOTE_TER_ACTIVE") && !tempAutomaticTask) {
            return false;
        } else {
            util_Persist.storeBoolean(context, "NOTE_TER_ACTIVE", true);
            util_Persist.storeInt(context, "NOTE_TER_ACTIVE_ID", task.getWorkorderId());
        }


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        // From Android O, a notification has to name a channel. The channel is looked up by id and
        // created only the first time, at low importance with vibration off. Older versions use
        // the builder that takes no channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(id);

            if (mChannel == null) {
                mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableVibration(false);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            builder = new NotificationCompat.Builder(context, id);

        } else {
            builder = new NotificationCompat.Builder(context);
        }


        //SUBCONTRACTOR
        if (Noteev_session.getCompany() > 0) {
            // A company value above 0 selects the subcontractor employee table; 0 or below uses
            // the standard employee table. If the id matches no employee, the subtext is left
            // unset.
            SubEmployee_m Noteev_employee = Helper_SubEmployee.getSubemployee(context, Noteev_session.getSession_eid());
            if (Noteev_employee != null) {
                builder.setSubText(Noteev_employee.getFirstname() + " " + Noteev_employee.getSurname());
            }
        }
        //STANDARD USER
        else {
            Employee_m Noteev_employee = Helper_Employee.getEmployee(context, Noteev_session.getSession_eid());
            if (Noteev_employee != null) {
                builder.setSubText(Noteev_employee.getFirstname() + " " + Noteev_employee.getSurname());
            }
        }

        // The hourglass drawable is tinted grey, turned into a bitmap and scaled to 40 by 40
        // pixels without filtering.
        Bitmap largeIcon = Bitmap.createScaledBitmap(util_Photo.drawableToBitmap(Drawable_Util.setTint(
                context.getResources().getDrawable(R.drawable.fa_hourglass_half),
                context.getResources().getColor(R.color.md_grey_700))), 40, 40, false);
        builder.setLargeIcon(largeIcon);

        builder.setSmallIcon(R.drawable.note_ter);
        builder.setAutoCancel(false);
        // Because it is ongoing and not auto-cancelled, the notification stays after a tap until
        // endNotifications cancels it.
        builder.setOngoing(true);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        ForegroundColorSpan foregroundSelectedSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));

        builder.setContentTitle(util_Customer.replaceVariables(context, " %WOLABEL%") + " " + context.getResources().getString(R.string.PX_time_management));
        // Html.fromHtml parses the whole string, so the task name is shown in bold and the number
        // in italics. Any markup inside the name or number is interpreted as HTML as well.
        inboxStyle.addLine(Html.fromHtml(
                "<b>" + task.getName() + "</b> <i>" + task.getNumber() + "</i>"));


        // The explicit TaskView target plus the custom action let the receiver know this broadcast
        // came from the timer notification. The woid extra tells it which work order to open.
        Intent resultIntent = new Intent(new Intent(context, TaskView.class));
        String ACTION_WOView = "com.tormevel.flexsummary.flextask.viewTask";
        resultIntent.setAction(ACTION_WOView);
        Bundle b = new Bundle(); //Parameters passed to the receiver
        b.putInt("woid", task.getWorkorderId());

        resultIntent.putExtras(b);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras. A restart for another task therefore makes a tap carry the newest
        // woid.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setContentIntent(pendingIntent);

        builder.setStyle(inboxStyle);
        // The fixed id 102 means at most one such notification is shown at a time, and
        // endNotifications cancels it by that same id.
        mNotificationManager.notify(102, builder.build());

        return true;
    }

    public static void endNotifications(Context context, Session Noteev_session, WorkOrder task) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Must match the id passed to notify in startNotifications, or the notification would stay
        // on screen.
        mNotificationManager.cancel(102);

        //WE STORE THAT THE NOTIFICATION NO LONGER EXISTS
        util_Persist.storeBoolean(context, "NOTE_TER_ACTIVE", false);
        // An id of 0 together with a false flag marks that no timer notification is showing.
        util_Persist.storeInt(context, "NOTE_TER_ACTIVE_ID", 0);
    }
}
