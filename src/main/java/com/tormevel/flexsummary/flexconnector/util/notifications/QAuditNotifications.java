/*
 * Posts or clears one Android notification listing the signed-in employee's quality audits that
 * are scheduled but not started. processNotifications loads these audits for the session's
 * employee with the "QA" filter. On API 26 and above it first makes sure a notification channel
 * exists, then builds an inbox-style notification with one line per audit, badged as overdue or
 * not by comparing the due date with the current time. It also sets a flag in the Session and
 * persists it, so only a call that finds the flag not yet 1 adds vibration. With no outstanding
 * audits the notification is cancelled instead.
 */
package com.tormevel.flexsummary.flexconnector.util.notifications;

import android.app.Notification;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAAudit;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.audits.Helper_IAType;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Audit;
import com.tormevel.flexsummary.flexlibrary.content.model.data.audits.IA_Types;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexqualityaudit.receiver.QAuditView;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class QAuditNotifications{
    /**
     * Channel id, label, description and importance. The channel is only created when it is
     * absent, so changing these values does not alter a channel already created on a device.
     */
    static String id = "quality audit notification";
    static String name = "quality audit";
    static String description = "quality audit notification due";
    static int importance = NotificationManager.IMPORTANCE_LOW;



    public static void processNotifications (Context context, Session session){
        // A null result and an empty list both take the cancel branch at the end.
        ArrayList <IA_Audit> allOutstanding = Helper_IAAudit.getAllScheduledNotStarted(context, session.getSession_eid(),"QA");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (allOutstanding != null && allOutstanding.size() > 0) {

            NotificationCompat.Builder mBuilder;
            // build the notification based on the API version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Looking the channel up first means repeated calls reuse it instead of recreating
                // it. On API 26 and above the channel's disabled vibration applies in place of the
                // builder's vibrate pattern.
                NotificationChannel chan1 = notificationManager.getNotificationChannel(id);
                if (chan1 == null) {
                    chan1 = new NotificationChannel(id, name, importance);
                    chan1.setDescription(description);
                    chan1.enableVibration(false);
                    notificationManager.createNotificationChannel(chan1);
                }
                mBuilder = new NotificationCompat.Builder(context, id);
            } else {
                // Below API 26 there are no channels, so the builder's own light and vibrate
                // settings are the ones used.
                mBuilder = new NotificationCompat.Builder(context);
            }


            Boolean bNoteNew = true;

            // The flag is read before it is set to 1 below, so only a call that finds it other
            // than 1 vibrates. Storing the session keeps the flag for later calls.
            if (session.getNote_qaudit() == 1){
                bNoteNew = false;
            }

            session.setNote_qaudit(1);
            util_Persist.storeSession(context,session);

            Employee_m editEmp = Helper_Employee.getEmployee(context,session.getSession_eid());
            if (editEmp != null) {
                mBuilder.setSubText(editEmp.getFirstname() + " " + editEmp.getSurname());
            }


            // setLights takes an ARGB colour, then the on and off durations in milliseconds.
            mBuilder.setLights(Color.parseColor("#FF7415"),500, 20000);
            if (bNoteNew == true) {
                mBuilder.setVibrate(new long[]{200, 400, 200, 400});
            }


            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.notification_eaudit);

            mBuilder.setLargeIcon(icon);
            mBuilder.setSmallIcon(R.drawable.notification_eaudit);
            mBuilder.setAutoCancel(true);
            // The badge number and the title both use the full list size.
            mBuilder.setNumber(allOutstanding.size());
            mBuilder.setContentTitle(allOutstanding.size() + " " + context.getResources().getString(R.string.PX_quality_audits_outstanding));

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.white));

            SpannableString ss;
            for (IA_Audit audit : allOutstanding){
                // Due dates are compared in seconds. For example, a due date of 1700000 at a clock
                // of 1700000500 ms gives 1700000 s after integer division; that is not less, so
                // the audit gets the second badge. At 1700001000 ms the audit counts as overdue.
                if (audit.getDuedate() < System.currentTimeMillis()/1000){
                    ss = new SpannableString("  !  ");
                    BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad));
                    ss.setSpan(bcs,0, ss.length(),0);

                }
                else{
                    ss = new SpannableString(Html.fromHtml("&nbsp;&#x2713; "));
                    BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_good));
                    ss.setSpan(bcs,0, ss.length(),0);
                }
                // The white text span and the bold span cover the whole badge, whichever
                // background branch ran.
                ss.setSpan(fcs,0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                ss.setSpan(bss, 0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spanned sAdd = Html.fromHtml("<b>" + audit.getNumber() + "</b>");
                CharSequence csBig = TextUtils.concat(ss," : ",sAdd);

                // If the audit type is not found, the line ends after the bold audit number.
                IA_Types qaType = Helper_IAType.getId(context,audit.getTypeid());
                if (qaType != null){
                    Spanned sType = Html.fromHtml(" - <i>" + qaType.getName() + "</i>");
                    csBig = TextUtils.concat(csBig, sType);
                }

                inboxStyle.addLine(csBig);

            }


            Intent intentJump = new Intent(new Intent(context, QAuditView.class));
            intentJump.setAction("com.tormevel.flexsummary.flexqualityaudit.viewQAuditActive");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending broadcast for
            // this same receiver and action, so tapping sends the viewQAuditActive broadcast to
            // QAuditView.
            PendingIntent pendingJump = PendingIntent.getBroadcast(context, 0, intentJump, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentIntent(pendingJump);
            mBuilder.setStyle(inboxStyle);
            // build the notification we want
            Notification notification = mBuilder.build();

            // push the notification
            notificationManager.notify(util_Constants.QAUDIT__NOTEID, notification);


        }
        else{
            // Using the same id as notify means this removes whatever the other branch posted
            // earlier.
            notificationManager.cancel(util_Constants.QAUDIT__NOTEID);
        }
    }


}
