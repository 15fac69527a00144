/*
 * Turns a Flic button single click into a lone-worker check-in. It stamps the employee's
 * lone-worker record with the click time, type 50 and the last saved location, moves the alarm
 * record's trigger time forward by the project interval, asks Receiver_SyncItem to upload, and
 * posts an ongoing notification. The click handler and the button-removed handler both post under
 * notification id 999999 on one shared channel, and the notification's OK action broadcasts to
 * LoneView, which cancels that id and resets the alarm. Fields carry state between calls on one
 * instance: activeLW is loaded once and reused, and onButtonRemoved uses the sound and vibration
 * flags that the last click read.
 */
package com.tormevel.flexsummary.flexlw.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.lw.Helper_LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.data.lw.LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.flexlw.flick.Config;
import com.tormevel.flexsummary.utilities.util_Persist;

import io.flic.lib.FlicBroadcastReceiver;
import io.flic.lib.FlicButton;

public class FlickBroadcastReceiver extends FlicBroadcastReceiver
{

    /**
     * Channel settings shared by both notification builders; the channel is created only when
     * getNotificationChannel returns null, so later edits to these values do not reach a channel
     * already created under this id.
     */
    static String id = "lone worker notification";
    static String name = "lone worker";
    static int importance = NotificationManager.IMPORTANCE_LOW;
    static String description = "my lone worker notification";

    Session sess;
    Context mContext;
    /**
     * Reminder delay in milliseconds, reset on each qualifying click; settingIntervalFromOption
     * may overwrite it.
     */
    int intTime;
    int settingsInterval;
    /**
     * Today's lone-worker record, looked up on the first qualifying click and then reused by later
     * clicks on this instance without reloading.
     */
    UP_LW activeLW = null;
    SharedPreferences settingsPreferences;
    String latitude = "", longitude = "";
    /**
     * Notification flags loaded during a click; onButtonRemoved reads soundOff and vibrationOff as
     * last loaded, or false if no click has loaded them yet.
     */
    boolean soundOff = false, vibrationOff = false, soundOffAlarm= false, flicOn = false;

    @Override
    protected void onRequestAppCredentials(Context context)
    {
        // Sets the Flic app credentials when the library asks for them, and caches the session.
        Config.setFlicCredentials();
        sess = util_Persist.retrieveSession(context);
    }

    @Override
    public void onButtonSingleOrDoubleClick(Context context, FlicButton button, boolean wasQueued, int timeDiff, boolean isSingleClick, boolean isDoubleClick)
    {
        // The session is reloaded on every click; a missing lone-worker record or alarm record
        // ends the handler here, before super is called.
        sess = util_Persist.retrieveSession(context);
        UP_LW up_lw = Helper_LW.getRecordId(context, sess.getSession_eid());
        if (up_lw == null)
        {
            return;
        }

        // The alarm row is keyed by the lone-worker record's local id.
        UP_LW_ALARM up_lw_Alarm = Helper_LW_ALARM.getRecordId(context, up_lw.getLocalId());
        if (up_lw_Alarm == null)
        {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        if (sharedPreferences != null)
        {
            // Empty strings mean no stored fix, and they leave the record's coordinates unchanged
            // below.
            latitude = sharedPreferences.getString("latitude", "");
            longitude = sharedPreferences.getString("longitude", "");
        }

        settingsPreferences = context.getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);

        if (settingsPreferences != null)
        {
            // Clicks are acted on only when flicOn is true; it defaults to false, so a click does
            // nothing until the setting is saved.
            flicOn = settingsPreferences.getBoolean("flicOn", false);
        }

        if (isSingleClick && flicOn)
        {
            if (activeLW == null && sess != null)
            {
                activeLW = Helper_LW.getEmployeeToday(context, sess.getSession_eid());
            }

            // With no record for today, nothing is written, sent or shown; only super runs.
            if (activeLW != null)
            {
                // Action time is stored in whole seconds since the epoch, unlike the alarm trigger
                // time below, which is in milliseconds.
                activeLW.setActionTime((int) (System.currentTimeMillis() / 1000));
                activeLW.setType(50);

                // Coordinates are written only when both latitude and longitude are non-empty.
                if(latitude != null && !latitude.equalsIgnoreCase(""))
                {
                    if(longitude != null && !longitude.equalsIgnoreCase(""))
                    {
                        activeLW.setLat(latitude);
                        activeLW.setLon(longitude);
                    }
                }

                // Default delay of 30 minutes (30 × 60 × 1000). It is kept when neither the
                // project setting nor the LW_Interval option gives a positive number.
                intTime = 1800000;

                LW_ProjectSettings settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, sess.getSession_pid());

                if (settings != null)
                {
                    try
                    {
                        // The project interval is in minutes, so "15" gives 15 × 60 × 1000 =
                        // 900000 ms; as an int product it fits only up to 35791 minutes.
                        settingsInterval = Integer.parseInt(settings.getInterval());

                        if (settingsInterval > 0)
                        {

                            intTime = (settingsInterval * 60 * 1000);
                        }
                        else
                        {
                            // A zero or negative interval, an unparsable one, or missing project
                            // settings all fall back to the LW_Interval option.
                            settingIntervalFromOption(context);
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        settingIntervalFromOption(context);
                        ex.printStackTrace();
                    }
                }
                else
                {
                    settingIntervalFromOption(context);
                }

                // Trigger time is absolute epoch milliseconds: a click at t with the 30-minute
                // default sets t + 1800000.
                up_lw_Alarm.setTriggertime(System.currentTimeMillis() + intTime);
                // The alarm and the record are written locally first; the broadcast below then
                // asks Receiver_SyncItem to push UP_LoneWorker items.
                Helper_LW_ALARM.Update(context, up_lw_Alarm);
                Helper_LW.Update(context, activeLW);
                // Explicit intent to Receiver_SyncItem; the action and the syncTYPE extra select
                // what it pushes.
                Intent i = new Intent(new Intent(context, Receiver_SyncItem.class));
                i.setAction("com.tormevel.flexmanager.pushItem");
                i.putExtra("syncTYPE", "UP_LoneWorker");
                context.sendBroadcast(i);

                Toast.makeText(context, "Alarm send", Toast.LENGTH_SHORT).show();


                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_bubbles);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder notificationBuilder = null;

                // Android O and later need a channel, which is looked up by id and created only if
                // absent; older versions use the builder without a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);

                    if (notificationChannel == null)
                    {
                        notificationChannel = new NotificationChannel(id, name, importance);
                        notificationChannel.setDescription(description);
                        notificationChannel.enableVibration(true);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    notificationBuilder = new NotificationCompat.Builder(context, id);
                }
                else
                {
                    notificationBuilder = new NotificationCompat.Builder(context);
                }

                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.note_task);
                // Ongoing and not auto-cancelled, so the notification stays until it is cancelled
                // by id 999999, as LoneView does.
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setContentTitle("Sending alarm.");
                notificationBuilder.setPriority(64);

                // Settings are read again to load the sound and vibration flags into the fields
                // that onButtonRemoved later reuses.
                settingsPreferences = context.getSharedPreferences("MySettings", Context.MODE_MULTI_PROCESS);

                if (settingsPreferences != null)
                {
                    soundOff = settingsPreferences.getBoolean("sound", false);
                    vibrationOff = settingsPreferences.getBoolean("vibration", false);
                    soundOffAlarm = settingsPreferences.getBoolean("soundOffAlarm", false);
                }


                // Unless vibration is turned off, the pattern waits 1000 ms and then alternates
                // 1000 ms on and off, and a red light blinks 3000 ms on and 3000 ms off.
                if (settingsPreferences == null || !vibrationOff)
                {
                    notificationBuilder.setVibrate(new long[]
                            {1000, 1000, 1000, 1000, 1000});
                    notificationBuilder.setLights(Color.RED, 3000, 3000);
                }

                // The alarm sound follows soundOffAlarm, not the general sound flag read above.
                if (settingsPreferences == null || !soundOffAlarm)
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                Intent myIntent = new Intent(new Intent(context, LoneView.class));
                myIntent.setAction("com.tormevel.flex.loneWorker");
                // The OK action broadcasts to LoneView; the current time cast to int serves as the
                // request code, so each click gets its own PendingIntent.
                notificationBuilder.addAction(R.drawable.note_action_read, "OK",
                        PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                // Id 999999 is shared with onButtonRemoved, so either notification replaces the
                // other.
                notificationManager.notify(999999, notificationBuilder.build());

            }
        }
        // Super is reached on every path after the two early returns, whatever the click type.
        super.onButtonSingleOrDoubleClick(context, button, wasQueued, timeDiff, isSingleClick, isDoubleClick);
    }

    /**
     * Replaces intTime with the LW_Interval option, read as minutes, only when it parses to a
     * positive number; a null, unparsable or non-positive value leaves intTime as the caller set
     * it, normally the 30-minute default.
     */
    public void settingIntervalFromOption(Context context)
    {
        String intervalOptionID = Helper_FlexOption.getID(context, "LW_Interval");

        if (intervalOptionID != null)
        {
            try
            {
                int optionInterval = Integer.parseInt(intervalOptionID);

                if (optionInterval > 0)
                {
                    intTime = (optionInterval * 60 * 1000);
                }
            }
            catch (NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reports a removed button with a toast and an ongoing notification under id 999999, built the
     * same way as the click notification.
     */
    @Override
    public void onButtonRemoved(Context context, FlicButton button)
    {
        Toast.makeText(context, "Button was removed", Toast.LENGTH_SHORT).show();
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_bubbles);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);

            if (notificationChannel == null)
            {
                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setDescription(description);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(context, id);
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setSmallIcon(R.drawable.note_task);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentTitle("Button was lost.");
        notificationBuilder.setPriority(64);

        // These flags are the fields from the last click on this instance, not a fresh settings
        // read; here sound follows soundOff rather than soundOffAlarm.
        if (!vibrationOff)
        {
            notificationBuilder.setVibrate(new long[]
                    {1000, 1000, 1000, 1000, 1000});
            notificationBuilder.setLights(Color.RED, 3000, 3000);
        }

        if (!soundOff)
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent myIntent = new Intent(new Intent(context, LoneView.class));
        myIntent.setAction("com.tormevel.flex.loneWorker");
        notificationBuilder.addAction(R.drawable.note_action_read, "OK",
                PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification mNotification = notificationBuilder.build();

        notificationManager.notify(999999, mNotification);



    }
}
