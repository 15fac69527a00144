/*
 * Shows the number of outstanding records as a single tap-to-sync notification, or clears it when
 * there are none. processNotifications stores the given context in a static field and asks
 * OutstandingData for the count. When the count is positive, it creates the low-importance channel
 * if needed, persists the session, builds the notification with the count as badge and title,
 * marks a fixed list of sync keys with a time five minutes in the past, and posts under
 * PUSH__NOTEID. Otherwise it broadcasts a SyncCompleted action and cancels that notification.
 * update() repeats the key marking and requests a sync at once, using the static context that
 * processNotifications set.
 */
package com.tormevel.flexsummary.flexconnector.util.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.RequestSync;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Sync;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_Employee;
import com.tormevel.flexsummary.flexlibrary.content.model.data.Employee_m;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Constants;
import com.tormevel.flexsummary.utilities.util_Persist;
import com.tormevel.flexsummary.utils.OutstandingData;

public class OutstandingDataNotifications {

    /**
     * Channel settings, applied only when the channel is first created on Android O and later; an
     * existing channel under this id keeps whatever settings it has.
     */
    static int importance = NotificationManager.IMPORTANCE_LOW;
    static String id = "outstanding data notification";
    static String name = "outstanding data";
    static String description= " my outstanding data notification";
    /**
     * Holds the context from the latest processNotifications call; update() takes no context and
     * reads this field, so it stays null until processNotifications has run once.
     */
    static Context context;

    /**
     * Every call with outstanding data marks the sync keys again and reposts the notification,
     * replacing the one under PUSH__NOTEID. The keys go to Helper_Sync.bulkSetNext with the
     * current time minus 300000 ms, five minutes earlier; at a clock of 1,000,000 ms that is
     * 700,000. The marking happens before the notification is posted and only in the positive
     * branch.
     */
    public static void processNotifications(Context context, Session s) {

        // Overwritten on every call, so the field always holds the most recently supplied context.
        OutstandingDataNotifications.context=context;

        NotificationCompat.Builder builder;

        //setup notification manager
        NotificationManager notificationManager = (NotificationManager) OutstandingDataNotifications.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The returned count alone decides the branch: only a value above zero posts the
        // notification; zero or a negative value takes the clearing branch.
        int oDataCount = OutstandingData.setAllOutstandingData(context);

        if (oDataCount > 0) {

            //outstanding data, pop some stuff up
            //load correct builder for correct android version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //create notification channel if we need it
                NotificationChannel mChannel = notificationManager.getNotificationChannel(id);

                // Created once with vibration off; this method also sets no vibrate pattern on the
                // builder, unlike the inspection and maintenance notifications.
                if (mChannel == null) {
                    mChannel = new NotificationChannel(id, name, importance);
                    mChannel.setDescription(description);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }

                //load builder
                builder = new NotificationCompat.Builder(OutstandingDataNotifications.context, id);

            } else {
                //load builder
                builder = new NotificationCompat.Builder(OutstandingDataNotifications.context);
            }

            // Stores the session as passed; unlike the inspection and maintenance handlers, no
            // notification flag is changed before saving.
            util_Persist.storeSession(OutstandingDataNotifications.context, s);

            //get session employee
            Employee_m emp = Helper_Employee.getEmployee(OutstandingDataNotifications.context, s.getSession_eid());
            // With no employee record the notification has no sub-text.
            if (emp!=null) {
                builder.setSubText(emp.getFirstname() + " " + emp.getSurname());
            }

            //configure notification (branding, colors, etc)
            builder.setLights(Color.parseColor("#FF7415"), 500, 20000);

            //configure notification
            builder.setLargeIcon(BitmapFactory.decodeResource(OutstandingDataNotifications.context.getResources(), R.drawable.fa_sync));
            builder.setSmallIcon(R.drawable.fa_sync);
            builder.setAutoCancel(true);
            // The badge shows the raw count returned by OutstandingData.
            builder.setNumber(oDataCount);

            // For a count of 3 the title is "3- " followed by the PX_operations_records string; a
            // count of 1 gives "1- " and the same string.
            if (oDataCount == 1) {
                builder.setContentTitle(oDataCount + "- " + OutstandingDataNotifications.context.getResources().getString(R.string.PX_operations_records));
            }else{
                builder.setContentTitle(oDataCount + "- " + OutstandingDataNotifications.context.getResources().getString(R.string.PX_operations_records));
            }

            //create style
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(OutstandingDataNotifications.context.getResources().getColor(R.color.white));

            //mark outstanding uploads as due for the next sync
            Helper_Sync.bulkSetNext(context, new String[] {
                    "push_cleaning_task",
                    "up_employeeTransfer",
                    "manual_training",
                    "up_tm_assessment",
                    "up_profilePicture",
                    "up_si_weeklyInspection",
                    "up_ep_employeetermination",
                    "EmployeeDiscipline",
                    "up_tof_request",
                    "up_sub_warning",
                    "up_sub_diary",
                    "up_equipmentTransfer",
                    "up_EQ_locationTransfer",
                    "up_equipment_checkout",
                    "up_equipment_checkin",
                    "up_eq_inventory",
                    "up_ta_checkin",
                    "up_events",
                    "up_toolbox",
                    "up_orientation",
                    "up_ia_audit",
                    "up_wi_inspection",
                    "up_dse_assessment",
                    "up_stk_assign",
                    "up_stk_order",
                    "up_stk_transfer",
                    "up_stk_add",
                    "Stock_Takes",
                    "up_eq_cost",
                    "up_eq_decom",
                    "up_eq_recom",
                    "up_eqi_inspection",
                    "up_eqm_maintenance",
                    "up_wo_order",
                    "up_wo_comment",
                    "up_wo_photo",
                    "up_wo_status",
                    "up_wo_read",
                    "up_wo_element",
                    "up_wo_cc",
                    "up_wo_time_management",
                    "up_wo_signature",
                    "up_flra_record",
                    "up_so_record",
                    "up_sec_patrol",
                    "UP_LoneWorker",
                    "up_error_notifier",
                    "up_RR_Risk",
                    "up_RiskItem",
                    "up_RiskHazard",
                    "up_RiskPPE",
                    "up_RiskCA",
                    "up_RiskEQ",
                    "up_RiskTraining",
                    "up_RiskAffectedParties",
                    "up_RiskSupervisors",
                    "up_RiskPermits",
                    "cleaningup_sbo_audit",
                    "up_sng_order",
                    "up_sng_element",
                    "up_sng_cc",
                    "up_sng_comment",
                    "up_sng_photo",
                    "up_sng_read",
                    "up_sng_signature",
                    "up_sng_status"

            }, System.currentTimeMillis() - 300000L, true);

            //click action
            Intent updateIntent = new Intent(new Intent(OutstandingDataNotifications.context, RequestSync.class));
            // Tapping the notification sends this action to the RequestSync receiver; update()
            // sends the same intent directly.
            updateIntent.setAction("com.tormevel.flexconnect.doSync");

            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this intent and
            // refreshes it on each call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(OutstandingDataNotifications.context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            //close off, display etc
            builder.setStyle(inboxStyle);

            //fire notification!
            notificationManager.notify(util_Constants.PUSH__NOTEID, builder.build());

        } else {
            //all sync'd up, clear notifications
            try {
                // The SyncCompleted intent names only an action, with no target class.
                Intent intent = new Intent();
                intent.setAction("com.tormevel.flexsummary.SyncCompleted");
                OutstandingDataNotifications.context.sendBroadcast(intent);
            } catch (Exception e) {
                // A failure to send is printed and swallowed, so the cancel below still runs.
                e.printStackTrace();
            }
            // Runs after the broadcast attempt, so the notification is removed even when sending
            // failed.
            notificationManager.cancel(util_Constants.PUSH__NOTEID);
        }
    }

    /**
     * Instance method that reads only the static context, so processNotifications must have been
     * called earlier. It marks the same keys as processNotifications, with the same
     * five-minute-old time, then broadcasts the doSync action to RequestSync straight away instead
     * of waiting for a tap.
     */
    public void update() {
        try {
            // This key list matches the one in processNotifications; an upload type added to one
            // list is marked by only that path unless it is added to both.
            Helper_Sync.bulkSetNext(context, new String[]{
                    "push_cleaning_task",
                    "up_employeeTransfer",
                    "manual_training",
                    "up_tm_assessment",
                    "up_profilePicture",
                    "up_si_weeklyInspection",
                    "up_ep_employeetermination",
                    "EmployeeDiscipline",
                    "up_tof_request",
                    "up_sub_warning",
                    "up_sub_diary",
                    "up_equipmentTransfer",
                    "up_EQ_locationTransfer",
                    "up_equipment_checkout",
                    "up_equipment_checkin",
                    "up_eq_inventory",
                    "up_ta_checkin",
                    "up_events",
                    "up_toolbox",
                    "up_orientation",
                    "up_ia_audit",
                    "up_wi_inspection",
                    "up_dse_assessment",
                    "up_stk_assign",
                    "up_stk_order",
                    "up_stk_transfer",
                    "up_stk_add",
                    "Stock_Takes",
                    "up_eq_cost",
                    "up_eq_decom",
                    "up_eq_recom",
                    "up_eqi_inspection",
                    "up_eqm_maintenance",
                    "up_wo_order",
                    "up_wo_comment",
                    "up_wo_photo",
                    "up_wo_status",
                    "up_wo_read",
                    "up_wo_element",
                    "up_wo_cc",
                    "up_wo_time_management",
                    "up_wo_signature",
                    "up_flra_record",
                    "up_so_record",
                    "up_sec_patrol",
                    "UP_LoneWorker",
                    "up_error_notifier",
                    "up_RR_Risk",
                    "up_RiskItem",
                    "up_RiskHazard",
                    "up_RiskPPE",
                    "up_RiskCA",
                    "up_RiskEQ",
                    "up_RiskTraining",
                    "up_RiskAffectedParties",
                    "up_RiskSupervisors",
                    "up_RiskPermits",
                    "cleaningup_sbo_audit",
                    "up_sng_order",
                    "up_sng_element",
                    "up_sng_cc",
                    "up_sng_comment",
                    "up_sng_photo",
                    "up_sng_read",
                    "up_sng_signature",
                    "up_sng_status"
            }, System.currentTimeMillis() - 300000L, true);

            Intent updateIntent = new Intent(new Intent(context, RequestSync.class));
            updateIntent.setAction("com.tormevel.flexconnect.doSync");
            // Sent only after the keys are marked, so the sync requested here sees them already
            // marked.
            context.sendBroadcast(updateIntent);

        }catch (Exception e){
            // Any exception from marking the keys or sending the broadcast is printed and
            // swallowed, so callers get no signal; if the marking throws, the sync request is not
            // sent.
            e.printStackTrace();
        }

    }
}
