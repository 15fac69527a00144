package com.tormevel.flexsummary.flexconnector.util.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexaudit.receiver.AuditView;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

/**
 * Posts or cancels a single summary notification, with id 204, that lists the session user's
 * scheduled, not-started "IA" audits.
 */
public class AuditNotifications {
    /**
     * These channel values are applied only when the channel is first created. Changing them later
     * has no effect where the channel already exists.
     */
    static int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
    static String id = "audit notification"; // The id of the channel.
    static String name = "audit"; // The user-visible name of the channel.
    static String description = "audit notification due"; // The user-visible description of the channel.

    public static void processNotifications(Context context, Session session) {
        ArrayList<IA_Audit> iaAudits = Helper_IAAudit.getAllScheduledNotStarted(context, session.getSession_eid(), "IA");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null or empty list goes to the else branch and removes notification 204.
        if(iaAudits != null && iaAudits.size()>0){
            //We only want a local notification when it first arrives otherwise it will keep coming up every time we navigate between screens
            Boolean notifyUser = true;

            NotificationCompat.Builder builder = null;
            // Notification channels exist only from API 26, so older devices use the builder
            // without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel auditNotificationChannel = mNotificationManager.getNotificationChannel(id);
                if (auditNotificationChannel == null) {
                    auditNotificationChannel = new NotificationChannel(id, name, importance);
                    // Optionally set extras on the channel.
                    auditNotificationChannel.setDescription(description);
                    auditNotificationChannel.enableVibration(false);

                    // Register the channel with the system
                    mNotificationManager.createNotificationChannel(auditNotificationChannel);
                }
                builder = new NotificationCompat.Builder(context, id);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            //Check for if we should vibrate or not
            if (session.getNote_audit() == 1) {
                notifyUser = false;
            }

            //Set the notification for audits as being added
            session.setNote_audit(1);
            // The flag is stored as 1 on every post. While it stays 1, later calls still rebuild
            // the notification but without a vibration pattern.
            util_Persist.storeSession(context, session);


            //Just need to check the user as all audits will be for the user
            Employee_m user = Helper_Employee.getEmployee(context, session.getSession_eid());
            if (user != null) {
                builder.setSubText(user.getFirstname() + " " + user.getSurname());
            }


            //Set the lights and icon of the notification
            builder.setLights(Color.parseColor("#FF7415"), 500, 20000);
            // The pattern alternates wait and vibrate in ms: wait 200, buzz 400, wait 200, buzz
            // 400. From API 26 the channel, created with vibration off, governs instead.
            if (notifyUser)
                builder.setVibrate(new long[]{200, 400, 200, 400});
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_audit);
            builder
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.drawable.notification_audit);

            // Tapping the notification dismisses it.
            builder.setAutoCancel(true);

            //Create the Notification title
            builder.setNumber(iaAudits.size());
            // For example, three audits give the title "3 " followed by the outstanding-audits
            // string.
            builder.setContentTitle(iaAudits.size() + " " + context.getResources().getString(R.string.PX_audits_outstanding));

            //This allows the notifications to display as rows
            NotificationCompat.InboxStyle inboxStyle =  new NotificationCompat.InboxStyle();

            //Custom Span to change the colour of the font on the highlighted tick/warning symbol
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));


            for (IA_Audit audit : iaAudits) {

                Spannable spannable = null;

                // The due date is compared in whole epoch seconds. At 5,999 ms the current time is
                // 5 s, so a due date of 5 is not overdue and gets the tick.
                if(audit.getDuedate()<(System.currentTimeMillis()/ 1000)){
                    spannable = new SpannableString("  !  ");
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad)), 0, spannable.length(), 0);
                }else {
                    spannable = new SpannableString(Html.fromHtml("&nbsp;&#x2713; "));
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.class_good)), 0, spannable.length(), 0);
                }


                // White bold text covers the whole badge, on top of the red or green background
                // set above.
                spannable.setSpan(fgcspan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each row reads as the badge, " : ", then the bold audit number.
                CharSequence description = TextUtils.concat(spannable," : ", Html.fromHtml("<b>" + audit.getNumber() + "</b>"));

                //Add an identifier for the type
                IA_Types type = Helper_IAType.getId(context,audit.getTypeid());
                // If the type isn't found, the row has no " - type" suffix.
                if(type!=null){
                    description = TextUtils.concat(description,Html.fromHtml(" - <i>" + type.getName() + "</i>"));

                }
                inboxStyle.addLine(description);
            }

            //Add the clickable task to the switch the user to the audit page if they need to see more
            //Add the Intent so that the Item can be opened
            Intent broadcastIntent =  new Intent(new Intent(context , AuditView.class));
            broadcastIntent.setAction("com.tormevel.flexsummary.flexaudit.viewAuditActive");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent rather
            // than creating a new one.
            PendingIntent actionIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(actionIntent);


            //Set the inbox style to the notification
            builder.setStyle(inboxStyle);

            // The fixed id 204 replaces the previous audit summary instead of stacking.
            // EAuditNotifications uses 205.
            mNotificationManager.notify(util_Constants.AUDIT__NOTEID, builder.build());

        }else{
            //Cancel the notifications if no active audits that are valid for the user are available
            mNotificationManager.cancel(util_Constants.AUDIT__NOTEID);
        }

    }
}
