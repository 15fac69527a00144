/*
 * Posts or clears the notification for the session employee's unread work orders, fetched for the
 * session's company. After the shared setup of the channel, the vibrate-once flag and the icon,
 * processNotifications takes one of two layouts. A single work order gets a title with its name, a
 * badge from the first letter of a localized priority word, and a tap action carrying its id.
 * Several work orders get a count title, one inbox line each with a fixed-letter badge, and two
 * buttons: one broadcasts a mark-read intent and one, labelled with a count, opens the employee's
 * tasks. Both paths post under one notification id, which is cancelled when nothing is unread.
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
import android.os.Bundle;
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
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_WorkorderCategory;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrder;
import com.tormevel.flexsummary.flexlibrary.content.model.data.WorkOrderCatgeory;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flextask.receiver.TaskJumpMy;
import com.tormevel.flexsummary.flextask.receiver.TaskMarkRead;
import com.tormevel.flexsummary.flextask.receiver.TaskView;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;

import java.util.ArrayList;

public class TaskNotifications {

    /**
     * Channel id, label, description and importance. Because the channel is only created when
     * absent, later edits here do not reach a channel that already exists on a device.
     */
    static String id = "task notification";
    static String name = "task";
    static String description = "my task notification";
    static int importance = NotificationManager.IMPORTANCE_LOW;
    static String p = "";

    /**
     * Priority levels 3 and 2 matching the switch cases below; the switches themselves use the
     * literal numbers.
     */
    static int TASK_HIGH = 3;
    static int TASK_MEDIUM = 2;
    int TASK_LOW = 1;


    public static void processNotifications (Context context, Session session){
        // A null result and an empty list both fall through to the cancel at the end.
        ArrayList <WorkOrder> allOutstanding = Helper_WorkOrder.getMyUnread(context,session.getCompany(),session.getSession_eid());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (allOutstanding != null && allOutstanding.size() > 0) {

            NotificationCompat.Builder mBuilder;
            // build the notification based on the API version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is reused when present. On API 26 and above its disabled vibration
                // applies in place of the builder's vibrate pattern.
                NotificationChannel chan1 = notificationManager.getNotificationChannel(id);
                if (chan1 == null) {
                    chan1 = new NotificationChannel(id, name, importance);
                    chan1.setDescription(description);
                    chan1.enableVibration(false);
                    notificationManager.createNotificationChannel(chan1);
                }
                mBuilder = new NotificationCompat.Builder(context, id);
            } else {
                // Below API 26 there are no channels, so the builder's lights and vibrate pattern
                // are used directly.
                mBuilder = new NotificationCompat.Builder(context);
            }

            Boolean bNotify = true;

            // The flag is read before it is forced to 1 and persisted, so only a call that finds
            // it other than 1 vibrates.
            if (session.getNote_task() == 1){
                bNotify = false;
            }

            session.setNote_task(1);
            util_Persist.storeSession(context,session);

            Employee_m editEmp = Helper_Employee.getEmployee(context,session.getSession_eid());
            if (editEmp != null) {
                mBuilder.setSubText(editEmp.getFirstname() + " " + editEmp.getSurname());
            }


            // setLights takes an ARGB colour plus on and off times in milliseconds.
            mBuilder.setLights(Color.parseColor("#FF7415"),500, 20000);
            if (bNotify == true) {
                mBuilder.setVibrate(new long[]{200, 400, 200, 400});
            }

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_task);

            mBuilder.setLargeIcon(icon);
            mBuilder.setSmallIcon(R.drawable.notification_task);
            mBuilder.setAutoCancel(true);
            // setNumber gets the full unread count in both layouts.
            mBuilder.setNumber(allOutstanding.size());

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.white));


            SpannableString ss;

            // With exactly one unread work order, the notification names it and opens that task
            // directly.
            if (allOutstanding.size() == 1){

                WorkOrder mWorkOrder = allOutstanding.get(0);

                mBuilder.setContentTitle(mWorkOrder.getName() + " " + context.getResources().getString(R.string.PX_updated));

                // Priorities 1, 2 and 3 map to the good, warn and bad colours. Any other value,
                // such as 0, is shown the same way as low.
                switch (mWorkOrder.getPriority()){
                    case 1:{
                        String sLow = context.getResources().getString(R.string.PX_low);
                        // Takes the first character of the untrimmed string, so "Low" gives "L". A
                        // blank or empty string is kept whole, which keeps substring from running
                        // on an empty string.
                        if (sLow.trim().length() > 0){
                            sLow = sLow.substring(0,1);
                        }
                        ss = new SpannableString(sLow);
                        BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_good));
                        ss.setSpan(bcs,0, ss.length(),0);
                    }
                    break;
                    case 2:{
                        String sMedium = context.getResources().getString(R.string.PX_medium);
                        if (sMedium.trim().length() > 0){
                            sMedium = sMedium.substring(0,1);
                        }
                        ss = new SpannableString(sMedium);
                        BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_warn));
                        ss.setSpan(bcs,0, ss.length(),0);
                    }
                    break;
                    case 3:{
                        String sHigh = context.getResources().getString(R.string.PX_high);
                        if (sHigh.trim().length() > 0){
                            sHigh = sHigh.substring(0,1);
                        }
                        ss = new SpannableString(sHigh);
                        BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad));
                        ss.setSpan(bcs,0, ss.length(),0);
                    }
                    break;
                    default:{
                        String sLow = context.getResources().getString(R.string.PX_low);
                        if (sLow.trim().length() > 0){
                            sLow = sLow.substring(0,1);
                        }
                        ss = new SpannableString(sLow);
                        BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_good));
                        ss.setSpan(bcs,0, ss.length(),0);
                    }
                }



                // The white text span and the bold span are added after the switch so they apply
                // to the badge from any branch.
                ss.setSpan(fcs,0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                ss.setSpan(bss, 0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);




                Spanned sAdd = Html.fromHtml("<b>" + mWorkOrder.getName() + "</b>");
                CharSequence csBig = TextUtils.concat(ss," : ",sAdd);

                // A category that is not found leaves the line ending at the bold name.
                WorkOrderCatgeory woCategory = Helper_WorkorderCategory.getCategory(context,mWorkOrder.getCategory());
                if (woCategory != null){
                    Spanned sCategory = Html.fromHtml(" - <i>" + woCategory.getName() + "</i>");
                    csBig = TextUtils.concat(csBig, sCategory);
                }



                inboxStyle.addLine(csBig);


                Intent intentJump = new Intent(new Intent(context, TaskView.class));
                intentJump.setAction("com.tormevel.flexsummary.flextask.viewTask");

                Bundle bundle = new Bundle();
                // The work order's id is put in the "woid" extra, so the TaskView broadcast
                // carries which task this notification refers to.
                bundle.putInt("woid", mWorkOrder.getWorkorderId());
                intentJump.putExtras(bundle);

                // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing
                // pending broadcast with the same receiver and action. The woid therefore matches
                // this call's work order, not one from an earlier notification.
                PendingIntent pendingJump = PendingIntent.getBroadcast(context, 0, intentJump, PendingIntent.FLAG_UPDATE_CURRENT);


                mBuilder.setContentIntent(pendingJump);


            }
            else{
                // multiple - show actions to jump to my tasks or mark them read

                WorkOrder mWorkOrder = allOutstanding.get(0);

                // With several unread work orders, the title shows the count and each work order
                // gets its own inbox line.
                mBuilder.setContentTitle(allOutstanding.size() + " " + context.getResources().getString(R.string.PX_tasks_require_attention));

                int myCount = 0;
                for (WorkOrder workOrder : allOutstanding){

                    // Fixed letters are used here instead of localized words, with the same colour
                    // mapping and low as the fallback.
                    switch (workOrder.getPriority()){
                        case 1:{
                            ss = new SpannableString(" L ");
                            BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_good));
                            ss.setSpan(bcs,0, ss.length(),0);
                        }
                        break;
                        case 2:{
                            ss = new SpannableString(" M ");
                            BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_warn));
                            ss.setSpan(bcs,0, ss.length(),0);
                        }
                        break;
                        case 3:{
                            ss = new SpannableString(" H ");
                            BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_bad));
                            ss.setSpan(bcs,0, ss.length(),0);
                        }
                        break;
                        default:{
                            ss = new SpannableString(" L ");
                            BackgroundColorSpan bcs = new BackgroundColorSpan(context.getResources().getColor(R.color.class_good));
                            ss.setSpan(bcs,0, ss.length(),0);
                        }
                    }



                    // The spans are applied after the switch, so every badge gets white bold text
                    // over its priority colour.
                    ss.setSpan(fcs,0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                    ss.setSpan(bss, 0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);




                    Spanned sAdd = Html.fromHtml("<b>" + workOrder.getName() + "</b>");
                    CharSequence csBig = TextUtils.concat(ss," : ",sAdd);

                    WorkOrderCatgeory woCategory = Helper_WorkorderCategory.getCategory(context,workOrder.getCategory());
                    if (woCategory != null){
                        Spanned sCategory = Html.fromHtml(" - <i>" + woCategory.getName() + "</i>");
                        csBig = TextUtils.concat(csBig, sCategory);
                    }



                    inboxStyle.addLine(csBig);


                    // Counts only work orders whose company id is 0 and whose owner is the session
                    // employee; the total labels the second action button.
                    if (workOrder.getCompanyid() == 0 && workOrder.getOwner() == session.getSession_eid()){
                        myCount++;
                    }

                }


                Intent intentRead = new Intent(new Intent(context, TaskMarkRead.class));
                intentRead.setAction("com.tormevel.flexsummary.flextask.viewMulti_Read");


                Intent intentJump = new Intent(new Intent(context, TaskJumpMy.class));
                intentJump.setAction("com.tormevel.flexsummary.flextask.viewMy");


                // Both use request code 0, but the different receiver classes and actions keep
                // them as separate pending intents.
                PendingIntent pendingRead = PendingIntent.getBroadcast(context, 0, intentRead, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingJump = PendingIntent.getBroadcast(context, 0, intentJump, PendingIntent.FLAG_UPDATE_CURRENT);


                // The content tap and the count button share pendingJump, so both send the viewMy
                // broadcast to TaskJumpMy.
                mBuilder.setContentIntent(pendingJump);
                mBuilder.addAction(R.drawable.note_action_read, context.getResources().getString(R.string.PX_clear), pendingRead);
                // The label is just the count with a trailing space, for example "2 ".
                mBuilder.addAction(R.drawable.note_action_employee, "" + myCount + " ", pendingJump);


            }


            // The inbox style is set once after either branch, holding either one line or one line
            // per work order.
            mBuilder.setStyle(inboxStyle);
            // build the notification we want
            Notification notification = mBuilder.build();

            // push the notification
            notificationManager.notify(util_Constants.WO__NOTEID, notification);


        }
        else{
            // Cancelling by the same id removes any task notification posted by an earlier call.
            notificationManager.cancel(util_Constants.WO__NOTEID);
        }
    }


}
