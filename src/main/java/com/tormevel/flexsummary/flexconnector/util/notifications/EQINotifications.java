/*
 * Builds or clears the one system notification that lists the session user's outstanding equipment
 * inspections. processNotifications fetches the outstanding items for the session's company,
 * employee and user group. When there are any, it makes sure a low-importance channel exists on
 * Android O and later, marks the session as notified and stores it, then fills an inbox-style
 * notification with one coloured line per item whose equipment record is found. Tapping the
 * notification broadcasts to the ViewEQI receiver. With no items it cancels whatever is posted
 * under EQI__NOTEID, so repeated calls keep the tray in step with the data.
 */
package com.tormevel.flexsummary.flexconnector.util.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexeq.receiver.ViewEQI;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentInspections_Master;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_EquipmentListRealm;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.equipment.Helper_Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.EquipmentList;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_Inspections;
import com.tormevel.flexsummary.flexlibrary.content.model.data.equipment.Equipment_MasterInspections;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class EQINotifications {

    /**
     * Channel settings, applied only when the channel is first created on Android O and later; a
     * channel that already exists under this id keeps the settings it has.
     */
    static int importance = NotificationManager.IMPORTANCE_LOW;
    static String id = "inspection notification";
    static String name = "inspection";
    static String description = "inspection notification due";

    public static void processNotifications(Context context, Session s) {

        NotificationCompat.Builder builder;

        //grab outstanding inspections
        ArrayList<Equipment_Inspections> eqis = Helper_Equipment_Inspections.getMyOutstanding(context, s.getCompany(), s.getSession_eid(), s.getSession_usergroup());

        //setup notification manager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //if eqis are greater than >0, we will setup the basic notification
        if (eqis!=null && eqis.size()>0) {
            //determine display option
            Boolean displayRefCode = false;
            // The EQ__ID option picks the label shown on each line: "1", compared ignoring case,
            // shows the serial number; null or any other value shows the asset number.
            String EQ_ID = Helper_FlexOption.getID(context, "EQ__ID");

            if (EQ_ID!=null) {
                if (EQ_ID.equalsIgnoreCase("1")) {
                    displayRefCode = true;
                }
            }

            //load correct builder for correct android version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //create notification channel if we need it
                NotificationChannel mChannel = notificationManager.getNotificationChannel(id);

                // The channel is created once, with vibration off; on Android O and later the
                // channel's settings, not the builder's vibrate pattern, decide whether the device
                // vibrates.
                if (mChannel == null) {
                    mChannel = new NotificationChannel(id, name, importance);
                    mChannel.setDescription(description);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }

                //load builder
                builder = new NotificationCompat.Builder(context, id);

            } else {
                //load builder
                builder = new NotificationCompat.Builder(context);
            }

            //vibrate notification? only if it hasn't already been sent
            Boolean vibrate = true;
            // The flag limits vibration to the first alert: while it is not 1 the notification
            // vibrates, then it is set to 1 and stored, so later calls post silently. Nothing in
            // this method sets it back, including the empty-list branch.
            if (s.getNote_eqi()==1) {
                vibrate = false;
            }
            s.setNote_eqi(1);
            util_Persist.storeSession(context, s);

            //get session employee
            Employee_m emp = Helper_Employee.getEmployee(context, s.getSession_eid());
            if (emp!=null) {
                builder.setSubText(emp.getFirstname() + " " + emp.getSurname());
            }

            //configure notification (branding, colors, etc)
            builder.setLights(Color.parseColor("#FF7415"), 500, 20000);

            //if we have to vibrate
            if (vibrate) {
                // Times in milliseconds: wait 200, vibrate 400, pause 200, vibrate 400.
                builder.setVibrate(new long[]{200, 400, 200, 400});
            }

            //configure notification
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_inspection));
            builder.setSmallIcon(R.drawable.notification_inspection);
            builder.setAutoCancel(true);
            // Badge and title count every outstanding item, including any skipped below for a
            // missing equipment record; 4 items with 1 unknown give a count of 4 but only three
            // lines.
            builder.setNumber(eqis.size());
            builder.setContentTitle(eqis.size()+" "+context.getResources().getString(R.string.PX_inspections_outstanding));

            //create style
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            //build line items
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
            // Each line is the status marker, " : ", the bold serial or asset number and, if the
            // type is known, " - " plus the italic type title; an overdue item with asset number
            // A12 of type Crane check reads "  !   : A12 - Crane check".
            for (Equipment_Inspections eqi : eqis) {

                Spannable spannable;

                //if the due date is in the past, show warning
                if (eqi.getDuedate() < System.currentTimeMillis() / 1000L) {
                    // Due dates are in epoch seconds, hence the current milliseconds divided by
                    // 1000; a due value of 100 against a current time of 150 gets this warning on
                    // the bad-class background, while a due value equal to the current second
                    // counts as not overdue.
                    spannable = new SpannableString("  !  ");
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad)), 0, spannable.length(), 0);
                } else {
                    spannable = new SpannableString(Html.fromHtml("&nbsp;&#x2713; "));
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.class_good)), 0, spannable.length(), 0);
                }

                // One ForegroundColorSpan instance is shared by every line's marker; white text
                // and bold cover the whole marker.
                spannable.setSpan(foregroundColorSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //construct remaining title
                EquipmentList eq = Helper_EquipmentListRealm.getEquipment(context, eqi.getEquipmentid());
                // An item whose equipment cannot be found adds no line.
                if (eq!=null) {
                    CharSequence title = TextUtils.concat(spannable, " : ", Html.fromHtml("<b>"+(displayRefCode ? eq.getSerialno() : eq.getAssetno())+"</b>"));

                    //title, add title to notification
                    Equipment_MasterInspections eqim = Helper_EquipmentInspections_Master.getID(context, eqi.getTypeid());
                    // A missing inspection type leaves the line without the title suffix.
                    if (eqim!=null) {
                        title = TextUtils.concat(title, Html.fromHtml(" - <i>"+eqim.getTitle()+"</i>"));
                    }

                    //add line
                    inboxStyle.addLine(title);
                }
            }

            //click action
            Intent i = new Intent(new Intent(context, ViewEQI.class));
            i.setAction("com.tormevel.flexsummary.flexeq.viewEQIActive");
            // Request code 0 with FLAG_UPDATE_CURRENT keeps reusing one PendingIntent for this
            // intent, updated in place on each call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            //close off, display etc
            builder.setStyle(inboxStyle);

            //fire notification!
            notificationManager.notify(util_Constants.EQI__NOTEID, builder.build());

        } else {
            //no inspections to deal with, clear everything off notifications
            notificationManager.cancel(util_Constants.EQI__NOTEID);
        }
    }
}
