/*
 * Posts or clears one notification listing the session employee's outstanding toolbox talks.
 * processNotifications fetches the talks and creates the notification channel on API 26 and above
 * if it is missing. It also persists a Session flag, so only the call that finds the flag unset
 * vibrates. Each talk gets a badge showing whether its date has passed, then is looked up again by
 * toolbox id to fill its line with the id and topic. Tapping sends a broadcast to ViewToolbox, and
 * with nothing outstanding the notification is cancelled.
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.training.Helper_ToolboxTalks;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.training.ToolboxTalk;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextoolbox.receiver.ViewToolbox;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class ToolboxNotifications {
    /**
     * Channel id, label, description and importance. These only take effect when the channel is
     * first created, since an existing channel is reused as is.
     */
    static String id = "toolbox notification";
    static String name = "toolbox";
    static String description = "toolbox notification due";
    static int importance = NotificationManager.IMPORTANCE_LOW;


    public static void processNotifications (Context context, Session session){
        // A null result and an empty list both go to the cancel branch.
        ArrayList <ToolboxTalk> allOutstanding = Helper_ToolboxTalks.getMyOutstanding(context,session.getSession_eid());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (allOutstanding != null && allOutstanding.size() > 0) {

            NotificationCompat.Builder mBuilder;
            // build the notification based on the API version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, the channel's disabled vibration applies in place of the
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
                mBuilder = new NotificationCompat.Builder(context);
            }


            Boolean bNoteNew = true;

            // The flag is read before being set to 1 and stored, so later calls that still find
            // outstanding talks post without vibration.
            if (session.getNote_toolbox() == 1){
                bNoteNew = false;
            }

            session.setNote_toolbox(1);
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


            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_toolbox);

            mBuilder.setLargeIcon(icon);
            mBuilder.setSmallIcon(R.drawable.notification_toolbox);
            mBuilder.setAutoCancel(true);
            // The count and title use the full list size, even though lines below can be skipped.
            mBuilder.setNumber(allOutstanding.size());
            mBuilder.setContentTitle(allOutstanding.size() + " " + context.getResources().getString(R.string.PX_toolbox_outstanding));

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.white));

            SpannableString ss;
            for (ToolboxTalk toolboxTalk : allOutstanding){

                // getDate is compared in seconds against the millisecond clock divided by 1000. A
                // date earlier than the current second gets the overdue badge; a date equal to or
                // later than it gets the other badge.
                if (toolboxTalk.getDate() < System.currentTimeMillis()/1000){
                    ss = new SpannableString("  !  ");
                    BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad));
                    ss.setSpan(bcs,0, ss.length(),0);

                }
                else{
                    ss = new SpannableString(Html.fromHtml("&nbsp;&#x2713; "));
                    BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_good));
                    ss.setSpan(bcs,0, ss.length(),0);
                }
                // The white text span and the bold span cover the whole badge from either branch.
                ss.setSpan(fcs,0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                ss.setSpan(bss, 0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The line text comes from a second lookup by toolbox id, not from the talk object
                // in the list.
                ToolboxTalk toolbox = Helper_ToolboxTalks.getCourse(context,toolboxTalk.getToolboxId());

                // When that lookup returns null no line is added. With 3 outstanding talks and one
                // failed lookup, the title says 3 while the inbox shows 2 lines.
                if (toolbox != null){
                    // The bold part is the toolbox id turned into a string.
                    String sTalk = "" + toolbox.getToolboxId();
                    Spanned sAdd = Html.fromHtml("<b>" + sTalk + "</b>");

                    CharSequence csBig = TextUtils.concat(ss," : ",sAdd);
                    Spanned sTopic = Html.fromHtml(" - <i>" + toolbox.getTopic() + "</i>");
                    csBig = TextUtils.concat(csBig, sTopic);
                    inboxStyle.addLine(csBig);
                }

            }

            Intent intentJump = new Intent(new Intent(context, ViewToolbox.class));
            intentJump.setAction("com.tormevel.flexsummary.flextoolbox.viewToolbox");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending broadcast for
            // this receiver and action.
            PendingIntent pendingJump = PendingIntent.getBroadcast(context, 0, intentJump, PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentIntent(pendingJump);
            mBuilder.setStyle(inboxStyle);
            // build the notification we want
            Notification notification = mBuilder.build();

            // push the notification
            notificationManager.notify(util_Constants.TOOLBOX__NOTEID, notification);

        }
        else{
            // Cancelling by the same id removes a toolbox notification posted by an earlier call.
            notificationManager.cancel(util_Constants.TOOLBOX__NOTEID);
        }
    }



}
