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
import com.tormevel.flexsummary.flexenviromentalaudit.receiver.EAuditView;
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
 * Same flow as AuditNotifications, but for "EA" audits, with its own channel, session flag, icon
 * and notification id 205.
 */
public class EAuditNotifications {
    /**
     * The channel is created only once. Later edits to these values don't reach an existing
     * channel.
     */
    static int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
    static String id = "environmental audit notification"; // The id of the channel.
    static String name = "environmental audit"; // The user-visible name of the channel.
    static String description = "environmental audit notification due"; // The user-visible description of the channel.

    public static void processNotifications(Context context, Session session) {
        ArrayList<IA_Audit> eaudits = Helper_IAAudit.getAllScheduledNotStarted(context, session.getSession_eid(), "EA");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null or empty list cancels notification 205.
        if(eaudits != null && eaudits.size()>0)
        {
            //We only want a local notification when it first arrives otherwise it will keep coming up every time we navigate between screens
            Boolean notifyUser = true;

            NotificationCompat.Builder builder = null;
            // Channels are needed from API 26. Earlier versions build without a channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel eAuditNotificationChannel = mNotificationManager.getNotificationChannel(id);
                if (eAuditNotificationChannel == null) {
                    eAuditNotificationChannel = new NotificationChannel(id, name, importance);
                    // Optionally set extras on the channel.
                    eAuditNotificationChannel.setDescription(description);
                    eAuditNotificationChannel.enableVibration(false);

                    // Register the channel with the system
                    mNotificationManager.createNotificationChannel(eAuditNotificationChannel);
                }
                builder = new NotificationCompat.Builder(context, id);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            //Check for if we should vibrate or not
            if (session.getNote_eaudit() == 1) {
                notifyUser = false;
            }
            //Set the notification for audits as being added
            session.setNote_eaudit(1);
            // Persisting note_eaudit as 1 means repeat calls refresh the list silently until the
            // flag is reset elsewhere.
            util_Persist.storeSession(context, session);


            //Just need to check the user as all audits will be for the user
            Employee_m user = Helper_Employee.getEmployee(context, session.getSession_eid());
            if (user != null) {
                builder.setSubText(user.getFirstname() + " " + user.getSurname());
            }


            //Set the lights and icon of the notification
            builder.setLights(Color.parseColor("#FF7415"), 500, 20000);
            // The vibration pattern is given in ms, starting with a wait. On API 26 and above, the
            // channel's vibration-off setting applies instead.
            if (notifyUser)
                builder.setVibrate(new long[]{200, 400, 200, 400});
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_eaudit);
            builder
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.drawable.notification_eaudit);

            // Auto-cancel clears the notification once it is tapped.
            builder.setAutoCancel(true);

            //Create the Notification title
            builder.setNumber(eaudits.size());
            // The count appears both as the badge number and at the start of the title. For
            // example, two audits give "2 " plus the string.
            builder.setContentTitle(eaudits.size() + " " + context.getResources().getString(R.string.PX_environmental_audits_outstanding));

            //This allows the notifications to display as rows
            NotificationCompat.InboxStyle inboxStyle =  new NotificationCompat.InboxStyle();

            //Custom Span to change the colour of the font on the highlighted tick/warning symbol
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));


            for (IA_Audit audit : eaudits) {

                Spannable spannable = null;

                // An audit is overdue only when its due date in seconds is strictly less than the
                // current time truncated to seconds. A due date equal to now shows the tick.
                if(audit.getDuedate()<(System.currentTimeMillis()/ 1000)){
                    spannable = new SpannableString("  !  ");
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad)), 0, spannable.length(), 0);
                }else {
                    spannable = new SpannableString(Html.fromHtml("&nbsp;&#x2713; "));
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.class_good)), 0, spannable.length(), 0);
                }


                // The white foreground and bold style span the full badge text.
                spannable.setSpan(fgcspan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The row format is badge, " : ", then the audit number in bold.
                CharSequence description = TextUtils.concat(spannable," : ", Html.fromHtml("<b>" + audit.getNumber() + "</b>"));

                //Add an identifier for the type
                IA_Types type = Helper_IAType.getId(context,audit.getTypeid());
                // An unknown type id leaves the row without the italic type name.
                if(type!=null){
                    description = TextUtils.concat(description,Html.fromHtml(" - <i>" + type.getName() + "</i>"));

                }
                inboxStyle.addLine(description);
            }

            //Create an intent so that we can open the correct screen in the audits
            Intent broadcastIntent =  new Intent(new Intent(context , EAuditView.class));
            // This action is delivered to the explicit EAuditView receiver set above.
            broadcastIntent.setAction("com.tormevel.flexsummary.flexenviromentalaudit.viewEAuditActive");
            // Request code 0 with FLAG_UPDATE_CURRENT updates any matching existing PendingIntent
            // instead of adding another.
            PendingIntent actionIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(actionIntent);


            //Set the inbox style to the notification
            builder.setStyle(inboxStyle);

            // The fixed id 205 means each call replaces the previous environmental audit summary.
            mNotificationManager.notify(util_Constants.EAUDIT__NOTEID, builder.build());

        }else{
            // Removes the summary once no scheduled, not-started environmental audits remain.
            mNotificationManager.cancel(util_Constants.EAUDIT__NOTEID);
        }

    }
}
