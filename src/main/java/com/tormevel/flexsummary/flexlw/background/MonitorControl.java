/*
 * Runs a background thread that wakes once a minute and checks the session employee's lone-worker
 * record for today, together with its alarm. When the alarm's check-in time has passed, it posts
 * an ongoing reminder notification. When the time has passed by more than the warning minutes, it
 * sends an alarm: it stamps the record with the stored location and the action time, moves the
 * check-in forward by the interval, asks the sync receiver to upload, and posts an "alarm sent"
 * notification. onHandle and the two option helpers share the intTime, warningTime, soundOff and
 * vibrationOff fields. The thread stops when no record or alarm is found, and the service then
 * stops itself.
 */
package com.tormevel.flexsummary.flexlw.background;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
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
import com.tormevel.flexsummary.flexlw.receiver.LoneView;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Date;
import com.tormevel.flexsummary.utilities.util_Persist;

public class MonitorControl extends Service {
    AlarmManager alarm;
    PendingIntent pintent;
    Thread background;
    Boolean run = true;
    /**
     * onHandle sets intTime in milliseconds and warningTime in minutes before reading them, with
     * settingIntervalFromOption and warningTimeFromOption as fallbacks.
     */
    int intTime,warningTime;
    SharedPreferences settingsPreferences = null;
    boolean soundOff =false;
    boolean vibrationOff = false;


    /**
     * START_STICKY asks the system to recreate the service after it is killed; the check below
     * stops a second start from running two loops at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        // A start command creates and starts a thread only when none is still running.
        if (background != null && background.isAlive()) {
            return Service.START_STICKY;
        }
        background = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once the interrupt flag is set, as onHandle does. An interrupt
                // during sleep is caught and the flag set again, so the loop ends as well.
                while (!Thread.interrupted())
                    {
                    L.i("LW","Status Run :"+run);
                    try {
                        // The thread sleeps 60,000 ms before each check, so the first check comes
                        // one minute after start.
                        Thread.sleep(1*60 * 1000);
                        onHandle();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }

                // killMe is reached only after the loop ends, so the service stops once monitoring
                // has nothing left to watch.
                killMe();
            }
        });

        background.start();
        return Service.START_STICKY;
    }

    /**
     * Clears the thread reference so a later onStartCommand builds a new thread, then asks the
     * system to stop the service. Because onBind returns null, nothing is bound, so stopSelf leads
     * to onDestroy.
     */
    public void killMe()
    {
        run = false;
        if (background != null) {
            background = null;
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {

        run = false;
        if (background != null) {
            // Interrupting ends the worker loop: the interrupt breaks the sleep and the catch sets
            // the flag again.
            background.interrupt();
            background = null;
        }
        super.onDestroy();
        Toast.makeText(this, "Service Killing", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the worker thread, so when it interrupts the current thread it ends that thread's
     * loop.
     */
    protected void onHandle() {
                L.i("LW","Starting Monitor Run");
                Context context = getApplicationContext();

                Session session = util_Persist.retrieveSession(context);
                UP_LW employee = Helper_LW.getEmployeeToday(context, session.getSession_eid());


                if(employee == null)
                {
                    L.i("LW","Nothing to Monitor ===== run = false;");

                    // With no lone-worker record for today, setting the interrupt flag makes the
                    // while check fail, and the service stops.
                    Thread.currentThread().interrupt();
                    return;
                }

                final UP_LW_ALARM alarm = Helper_LW_ALARM.getRecordId(context, employee.getLocalId());

                if(alarm == null) {
                    L.i("LW","Nothing to Monitor ===== run = false;");
                    Thread.currentThread().interrupt();
                    return;
                }

                L.i("LW","alarm.getTriggertime()" +alarm.getTriggertime());

        settingsPreferences = null;
        // The previous field values are the defaults here, so a key that is missing keeps the last
        // known setting.
        settingsPreferences = context.getSharedPreferences("MySettings", context.MODE_MULTI_PROCESS);
        if (settingsPreferences != null) {

            soundOff = settingsPreferences.getBoolean("sound", soundOff);
            vibrationOff = settingsPreferences.getBoolean("vibration", vibrationOff);
            L.i("LW_SETTINGS", soundOff + " soundOff " + vibrationOff + " VibrationOff monitor ");
        }




                    // now is captured once and serves both the reminder check and the warning
                    // check, so the two compare against the same moment.
                    long now = System.currentTimeMillis();
                    // A check-in time in the past triggers the reminder, which is posted again on
                    // every pass until the alarm is rescheduled.
                    if(alarm.getTriggertime() < now) {
                        L.i("LW","Creating Notification");
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        NotificationCompat.Builder notification;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // The channel is created only when the id is not yet registered; later
                        // passes reuse it.
                        if (notificationManager.getNotificationChannel(id) == null) {
                            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);

                            notificationChannel.setDescription(description);
                            notificationChannel.enableVibration(true);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                            notification = new NotificationCompat.Builder(context,id);
                        }
                        else
                        {
                         notification = new NotificationCompat.Builder(context);
                        }

                    notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bubbles));
                    notification.setSmallIcon(R.drawable.note_task);
                    notification.setAutoCancel(false);
                    notification.setOngoing(true);

                    util_Persist.storeSession(context, session);
                    notification.setContentTitle(getString(R.string.PX_lone_worker_working));
                    notification.setPriority(64);
                    notification.setContentText(getString(R.string.PX_check_in_time)+" : " +  util_Date.getDate(alarm.getTriggertime(),"", true)  );


                    settingsPreferences = null;
                    settingsPreferences = context.getSharedPreferences("MySettings", context.MODE_MULTI_PROCESS);
                    if (settingsPreferences != null) {

                        // Unlike the earlier read, a missing key here defaults to false, which
                        // means sound and vibration are on.
                        soundOff = settingsPreferences.getBoolean("sound", false);
                        vibrationOff = settingsPreferences.getBoolean("vibration", false);
                        L.i("LW_SETTINGS", soundOff + " soundOff " + vibrationOff + " VibrationOff monitor ");
                    }

                    if(settingsPreferences == null || !vibrationOff) {
                        notification.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                        notification.setLights(Color.RED, 3000, 3000);
                        L.i("LW_SETTINGS", "vibrationOn");
                    }

                    // sound state
                    if(settingsPreferences == null || !soundOff) {
                        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        L.i("LW_SETTINGS", "soundOn");
                    }

                    Intent broadcastIntent = new Intent(new Intent(this, LoneView.class));
                        // The request code is the current time truncated to int, so it varies
                        // between calls.
                        PendingIntent actionIntentOk = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notification.addAction(R.drawable.note_action_read, getString(R.string.PX_ok), actionIntentOk);

                    // The fixed id 999999 makes each post replace the last one, including the
                    // "alarm sent" notification below.
                    notificationManager.notify(999999, notification.build());
                        }


                    // warningTime is reset to 3 minutes on each pass. A positive project setting
                    // wins, then a positive LW_Warning option, and otherwise 3 stays.
                    warningTime = 3;
                    LW_ProjectSettings settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, session.getSession_pid());
                    if (settings != null)
                    {

                        L.i("Settings", "Not null");
                        try
                        {
                            // Integer.parseInt throws NumberFormatException on both null and
                            // non-numeric text, so either one falls back to the option.
                            int warning = Integer.parseInt(settings.getWarning());

                            if(warning > 0)
                            {
                                warningTime = warning;
                                L.i("LW", "Monitor Warning time from project settings" + warningTime);
                            }
                            else
                                {
                                L.i("LW", "Monitor Warning time from project 0" + warningTime);
                                warningTimeFromOption(context);
                                }
                        }
                        catch (NumberFormatException ex)
                        {
                            warningTimeFromOption(context);
                            L.i("LW", "Monitor Warning time from project NumberFormatException");
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        L.i("LW","Null");
                        warningTimeFromOption(context);
                    }


                L.i("LW", warningTime+"warningTime");
                // With a trigger time T and a warning of 3 minutes, the alarm fires once now
                // exceeds T + 180,000 ms; between T and that point only the reminder is shown.
                if(alarm.getTriggertime() +(warningTime*60*1000 ) < now) {
                    L.i("LW", "creating warningTime"+warningTime);
                    L.i("LW","Creating Alarm from Notification");
                    L.i("LW","alarm.getTriggertime()" +alarm.getTriggertime());
                    L.i("LW"," now2"+now);


                    // Reads the last location saved under "MyPref"; when a key is missing, a null
                    // latitude or longitude is written into the record.
                    SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref",
                            Context.MODE_PRIVATE);

                    if (sharedpreferences != null) {
                        String latitude = sharedpreferences.getString("latitude", null);
                        String longitude = sharedpreferences.getString("longitude", null);
                        long time = sharedpreferences.getLong("time", 0);

                        L.i("LW", latitude + longitude+ "longitude" + time);
                        employee.setLat(latitude);
                        employee.setLon(longitude);

                    }

                    employee.setType(50);

                    // The action time is stored in whole seconds since the epoch, cast to int.
                    employee.setActionTime((int) (System.currentTimeMillis()/1000));
                    // The record is saved with type 50 and the new time before the sync broadcast
                    // below asks for it to be uploaded.
                    Helper_LW.Update(context, employee);
                    L.i("LW","Alarm send");



                    //Get new Alarm
                    intTime = 30*60*1000; // default

                    // The interval is taken in the same order as the warning: a positive project
                    // interval in minutes, then a positive LW_Interval option, and otherwise the
                    // 30-minute default.
                    if (settings != null)
                    {

                        try
                        {
                            int interval = Integer.parseInt(settings.getInterval());

                            if(interval > 0) {
                                intTime = interval * 60 * 1000;
                                L.i("LW", "Monitor -Setting new notification time from project settings" + interval);

                            }
                            else
                            {
                                L.i("LW","Monitor -Setting interval must be bigger than 0");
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
                        L.i("LW","Monitor -Setting null");
                        settingIntervalFromOption(context);
                    }

                    // The check-in moves to now plus the interval, for example now + 900,000 ms
                    // for 15 minutes, so the next passes stay quiet until that time passes.
                    alarm.setTriggertime(System.currentTimeMillis() + intTime);
                    Helper_LW_ALARM.Update(context,alarm);

                        Intent intentAllMsg2 = new Intent(new Intent(this, Receiver_SyncItem.class));
                        // The syncTYPE extra "UP_LoneWorker" tells Receiver_SyncItem which data to
                        // sync.
                        intentAllMsg2.putExtra("syncTYPE", "UP_LoneWorker");
                        sendBroadcast(intentAllMsg2);

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            NotificationCompat.Builder notification;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                if (notificationManager.getNotificationChannel(id) == null) {
                                    NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);

                                    notificationChannel.setDescription(description);
                                    notificationChannel.enableVibration(true);
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }

                                notification = new NotificationCompat.Builder(context,id);
                            }
                            else
                            {
                                notification = new NotificationCompat.Builder(context);
                            }

                            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_bubbles));
                            notification.setSmallIcon(R.drawable.note_task);
                            notification.setAutoCancel(false);
                            notification.setOngoing(true);

                            util_Persist.storeSession(context, session);
                            notification.setContentTitle(getString(R.string.PX_lone_worker_alarm_sent));
                            notification.setPriority(64);
                            notification.setContentText(getString(R.string.PX_check_in_time)+" : " +  util_Date.getDate(alarm.getTriggertime(),"", true)  );

                            settingsPreferences = null;
                            settingsPreferences = context.getSharedPreferences("MySettings", context.MODE_MULTI_PROCESS);
                            if (settingsPreferences != null) {

                                soundOff = settingsPreferences.getBoolean("sound", false);
                                vibrationOff = settingsPreferences.getBoolean("vibration", false);
                                L.i("LW_SETTINGS", soundOff + " soundOff " + vibrationOff + " VibrationOff monitor ");
                            }

                            if(settingsPreferences == null || !vibrationOff) {
                                notification.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                                notification.setLights(Color.RED, 3000, 3000);
                                L.i("LW_SETTINGS", "vibrationOn monitor");
                            }

                            // sound state
                            if(settingsPreferences == null || !soundOff) {
                                notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                L.i("LW_SETTINGS", "soundOn monitor");
                            }

                            Intent broadcastIntent = new Intent(new Intent(context, LoneView.class));
                            // This OK action carries an explicit action string, while the
                            // reminder's OK action carries none.
                            broadcastIntent.setAction("com.tormevel.flex.loneWorker");
                            PendingIntent actionIntentOk = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notification.addAction(R.drawable.note_action_read, getString(R.string.PX_ok), actionIntentOk);

                            notificationManager.notify(999999, notification.build());
                }

        }

    static String id = "lone worker notification" ;
    static String name = "lone worker";
    static String description = "my lone worker notification";
    static int importance = NotificationManager.IMPORTANCE_HIGH;


    /**
     * Sets intTime only when LW_Interval parses to a positive number of minutes; when the option
     * is missing, non-numeric or not positive, the value already in intTime stays.
     */
    public void settingIntervalFromOption(Context context)
    {
        String option = Helper_FlexOption.getID(context, "LW_Interval");
        if (option != null) {
            try {
                int interval = Integer.parseInt(option);

                if(interval > 0) {
                    intTime = interval * 60 * 1000;
                    L.i("LW", "Monitor Setting new notification time from option" + option);
                }
            }
            catch (NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets warningTime only when LW_Warning parses to a positive number; otherwise the 3 set by
     * onHandle stays.
     */
    public void warningTimeFromOption(Context context)
    {
        String option = Helper_FlexOption.getID(context, "LW_Warning");
        if (option != null) {
            try {
                int warning = Integer.parseInt(option);

                if(warning > 0) {
                    warningTime = warning;
                    L.i("LW", "Monitor Warning time from option settings" + warningTime);
                }
            }
            catch (NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

}
