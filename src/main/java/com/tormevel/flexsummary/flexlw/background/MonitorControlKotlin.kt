/*
 * A foreground Android service that, once it receives a START action, holds a partial wake lock
 * and runs a coroutine loop once a minute. Each pass registers a repeating alarm broadcast and
 * calls onHandle. onHandle loads today's employee record and its alarm. When the alarm's trigger
 * time has passed, it posts an ongoing check-in notification. When the trigger time plus a warning
 * period has also passed, it marks the employee record, moves the trigger time forward, requests
 * an upload and replaces the notification. The fields warningTime and intTime are shared between
 * onHandle and the two option-fallback methods, which overwrite them only with positive parsed
 * values.
 */
package com.tormevel.flexsummary.flexlw.background

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.tormevel.flexsummary.R
import com.tormevel.flexsummary.flexconnector.receiver.Receiver_SyncItem
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption
import com.tormevel.flexsummary.flexlibrary.content.helper.data.lw.Helper_LW_ProjectSettings
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW_ALARM
import com.tormevel.flexsummary.flexlibrary.content.model.data.lw.LW_ProjectSettings
import com.tormevel.flexsummary.flexlw.LoneWorkerHomeMActivity
import com.tormevel.flexsummary.flexlw.background.util.log
import com.tormevel.flexsummary.flexlw.receiver.LoneView
import com.tormevel.flexsummary.flexlw.util.Actions
import com.tormevel.flexsummary.flexlw.util.ServiceState
import com.tormevel.flexsummary.flexlw.util.setServiceState
import com.tormevel.flexsummary.utilities.L
import com.tormevel.flexsummary.utilities.util_Date
import com.tormevel.flexsummary.utilities.util_Persist

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MonitorControlKotlin : Service() {
    /**
     * Guards startService against launching a second loop and is the loop's condition. It is
     * cleared only by stopService, so the loop ends after its current delay finishes.
     */
    private var isServiceStarted = false
    /**
     * Null until startService acquires it. stopService releases it only if it is still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * These four values are used only when onHandle creates its channel, which happens only when
     * getNotificationChannel(id) returns null. They therefore apply when the channel is first
     * created.
     */
    var importance = NotificationManager.IMPORTANCE_HIGH
    var name = "lone worker"
    var id = "lone worker notification"
    var description = "my lone worker notification"

    var run = true
    var background: Thread? = null
    /**
     * Minutes after the trigger time before the alarm branch in onHandle runs. Each onHandle pass
     * resets it to 3, then project settings or the option may override it.
     */
    var warningTime = 0
    /**
     * Read from the "MySettings" preferences during onHandle. When true, they suppress the
     * notification sound, or the vibration together with the lights.
     */
    var soundOff = false
    var vibrationOff = false

    /**
     * Milliseconds added to the current time to give the next trigger time. The alarm branch
     * resets it to 30 minutes before looking up project settings.
     */
    var intTime = 0

    var settingsPreferences: SharedPreferences? = null

    override fun onBind(intent: Intent): IBinder? {
        log("Some component want to bind with the service")
        return null
    }

    /**
     * Dispatches on the action name. A null intent means the system restarted the service under
     * START_STICKY; nothing is started then, so isServiceStarted stays false until a START intent
     * arrives.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand executed with startId: $startId")
        if (intent != null) {
            val action = intent.action
            log("using an intent with action $action")
            when (action) {
                Actions.START.name -> startService()
                Actions.STOP.name -> stopService()
                else -> log("This should never happen. No action in the received intent")
            }
        } else {
            log(
                "with a null intent. It has been probably restarted by the system."
            )
        }
        // by returning this we make sure the service is restarted if the system kills the service
        return START_STICKY
    }

    /**
     * startForeground runs here, before any action is handled. It uses id 1, which is separate
     * from the 999999 id that onHandle posts under.
     */
    override fun onCreate() {
        super.onCreate()
        log("The service has been created".uppercase(Locale.getDefault()))
        val notification = createNotification()
        startForeground(1, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        log("The service has been destroyed".uppercase(Locale.getDefault()))
    }

    /**
     * Schedules a one-shot restart 1000 ms after the task is removed. The restart intent carries
     * no action, so onStartCommand reaches its else branch, only logs, and does not begin the
     * loop.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        val restartServiceIntent = Intent(
            applicationContext,
            MonitorControlKotlin::class.java
        ).also {
            it.setPackage(packageName)
        }
        val restartServicePendingIntent: PendingIntent = PendingIntent.getService(
            this, 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT
        )
        applicationContext.getSystemService(ALARM_SERVICE)
        val alarmService =
            applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        // Kotlin's indexed-set form of AlarmManager.set(type, triggerAt, operation).
        // ELAPSED_REALTIME does not wake the device, so the restart waits until the device is
        // awake.
        alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000] =
            restartServicePendingIntent
    }

    /**
     * Idempotent while started: a second START returns here without another wake lock or loop.
     */
    private fun startService() {
        if (isServiceStarted) return
        log("Starting the foreground service task")
        isServiceStarted = true
        setServiceState(this, ServiceState.STARTED)

        // keep the CPU running while the service works
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // Acquired with no timeout, so the CPU stays on until stopService releases the lock.
        wakeLock =
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EndlessService::lock").apply {
                acquire()
            }

        // we're starting a loop in a coroutine
        GlobalScope.launch(Dispatchers.IO) {
            while (isServiceStarted) {
                // The child launch does not block the loop. The one-minute delay starts straight
                // away, so a run of onHandle that takes longer than a minute overlaps the next
                // one.
                launch(Dispatchers.IO) {
                    log("Start on Handled")
                    val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                    val intent = Intent(applicationContext, MyBroadcastReceiver::class.java)
                    // The trigger time 0L is in the past, so the first alarm fires at once, then
                    // about every 60,000 ms. The same intent and request code 0 are used each
                    // time, so re-registering every minute replaces the existing alarm instead of
                    // adding another.
                    alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        0L,
                        60 * 1000L,
                        PendingIntent.getBroadcast(applicationContext, 0, intent, 0)
                    )
                    // Exceptions from onHandle are caught here, so one failed pass does not end
                    // the loop; the next attempt comes a minute later.
                    try {
                        onHandle()
                    } catch (e: Exception) {
                    }

                }
                // 1 × 60 × 1000 = 60,000 ms between passes.
                delay(1 * 60 * 1000)
            }
            log("End of the loop for the service")
        }
    }

    /**
     * All cleanup steps sit in one try. If any step throws, the rest of the try is skipped, but
     * isServiceStarted is still cleared and the STOPPED state is still recorded.
     */
    private fun stopService() {
        log("Stopping the foreground service")
        try {
            wakeLock?.let {
                if (it.isHeld) {
                    it.release()
                }
            }
            // Passing true also removes the foreground notification built by createNotification.
            stopForeground(true)
            stopSelf()
        } catch (e: Exception) {
            log("Service stopped without being started: ${e.message}")
        }
        isServiceStarted = false
        setServiceState(this, ServiceState.STOPPED)
    }

    /**
     * Builds the notification used for startForeground. On API 26 and above it first registers its
     * channel, since a builder tied to a channel id needs that channel. Tapping the notification
     * opens LoneWorkerHomeMActivity.
     */
    private fun createNotification(): Notification {
        val notificationChannelId = "ENDLESS SERVICE CHANNEL"

        // depending on the Android API that we're dealing with we will have
        // to use a specific method to create the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                notificationChannelId,
                "Lone Worker Service notifications channel",
                NotificationManager.IMPORTANCE_HIGH
            ).let {
                it.description = "Endless Service channel"
                it.enableLights(true)
                it.lightColor = Color.RED
                it.enableVibration(true)
                it.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                it
            }
            notificationManager.createNotificationChannel(channel)
        }

        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, LoneWorkerHomeMActivity::class.java),
            0
        )

        // The channel-id constructor exists only from API 26 (O); older versions fall back to the
        // plain builder.
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Notification.Builder(this, notificationChannelId)
        else Notification.Builder(this)

        return builder
            .setContentTitle("Lone Worker")
            .setContentText("Lone worker running")
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker("Ticker text")
            .setPriority(Notification.PRIORITY_HIGH) // for under android 26 compatibility
            .build()
    }

    /**
     * Called once a minute by the loop. Example with trigger time T and warning 3: at T+1 min only
     * the reminder branch runs. At T+4 min both branches run. The second branch then sets the
     * trigger to now + intTime, so later passes post nothing until that new time.
     */
    fun onHandle() {
        L.i("LW", "Starting Monitor Run")
        val context: Context = applicationContext
        val sessionController = util_Persist.retrieveSession(context)
        // Returns early, posting nothing, when no employee record exists for the session's eid
        // today.
        val employee = Helper_LW.getEmployeeToday(context, sessionController.getSession_eid())

        if (employee == null) {
            L.i("LW", "Nothing to Monitor ===== run = false;")
            return
        }

        // The alarm is looked up by the employee's local id; a null result also ends the pass.
        val alarm = Helper_LW_ALARM.getRecordId(context, employee.getLocalId())

        if (alarm == null) {
            L.i("LW", "Nothing to Monitor ===== run = false;")
            return
        }
        L.i("LW", "alarm.getTriggertime()" + alarm.getTriggertime())
        //settings shared prefs
        settingsPreferences = null
        // This first read uses the current field values as defaults, so a missing key keeps
        // whatever the last pass stored.
        settingsPreferences = applicationContext.getSharedPreferences("MySettings", MODE_MULTI_PROCESS)
        if (settingsPreferences != null) {
            soundOff = settingsPreferences!!.getBoolean("sound", soundOff)
            vibrationOff = settingsPreferences!!.getBoolean("vibration", vibrationOff)
            L.i("LW_SETTINGS", "$soundOff soundOff " +  vibrationOff+ " VibrationOff monitor ")
        }
        val now = System.currentTimeMillis()
        // This reminder branch runs on every pass while the trigger is in the past. Each post
        // reuses id 999999, so the notification is updated rather than duplicated.
        if (alarm.getTriggertime() < now) {
            //------------------------Notification---------------------
            L.i(
                "LW",
                "Creating Notification" + util_Date.getDate(System.currentTimeMillis(), "", true)
            )
            val mNotifyMgr =
                applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val mBuilder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only once. Later passes reuse the existing channel even
                // if the fields have changed.
                if (mNotifyMgr.getNotificationChannel(id) == null) {
                    val channel = NotificationChannel(id, name, importance)
                    channel.description = description
                    channel.enableVibration(true)
                    mNotifyMgr.createNotificationChannel(channel)
                }
                mBuilder = NotificationCompat.Builder(applicationContext, id)
            } else {
                mBuilder = NotificationCompat.Builder(applicationContext)
            }
            mBuilder.setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    R.drawable.lw_notification
                )
            )
            mBuilder.setSmallIcon(R.drawable.lw_notification)
            mBuilder.setAutoCancel(false)
            // Ongoing with auto-cancel off, so the user cannot swipe it away; it stays until
            // replaced or cancelled.
            mBuilder.setOngoing(true)
            util_Persist.storeSession(applicationContext, sessionController)
            mBuilder.setContentTitle(getString(R.string.PX_lone_worker_working))
            mBuilder.priority = 64
            mBuilder.setContentText(
                getString(R.string.PX_check_in_time) + " : " + util_Date.getDate(
                    alarm.getTriggertime(), "", true
                )
            )
            //settings shared prefs
            settingsPreferences = null
            settingsPreferences =
                applicationContext.getSharedPreferences("MySettings", MODE_MULTI_PROCESS)
            if (settingsPreferences != null) {
                // Here the defaults are false, so a missing key means sound and vibration stay on.
                // This differs from the earlier read, which fell back to the current field values.
                soundOff = settingsPreferences!!.getBoolean("sound", false)
                vibrationOff = settingsPreferences!!.getBoolean("vibration", false)
                L.i(
                    "LW_SETTINGS",
                    "$soundOff soundOff $vibrationOff VibrationOff monitor "
                )
            }
            // Vibration and the red light are tied to the same flag; turning vibration off also
            // turns off the lights.
            if (settingsPreferences == null || !vibrationOff) {
                mBuilder.setVibrate(
                    longArrayOf(
                        1000,
                        1000,
                        1000,
                        1000,
                        1000
                    )
                )
                mBuilder.setLights(Color.RED, 3000, 3000)
                L.i("LW_SETTINGS", "vibrationOn")
            }

            if (settingsPreferences == null || !soundOff) {
                mBuilder.setSound(
                    RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                )
                L.i("LW_SETTINGS", "soundOn")
            }
            // No action is set on this intent, unlike intent2 in the alarm branch.
            val intent = Intent(Intent(this, LoneView::class.java))
            val pIntent =
                PendingIntent.getBroadcast(
                    applicationContext,
                    System.currentTimeMillis().toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            val ico = R.drawable.lw_notification
            mBuilder.addAction(
                ico,
                getString(R.string.PX_ok),
                pIntent
            )

            mNotifyMgr.notify(999999, mBuilder.build())
        }

        val settingFORProjectID: LW_ProjectSettings? = Helper_LW_ProjectSettings.getSettingForProjectID(context, sessionController.getSession_pid())
        // Order of precedence: a positive project value, then a positive LW_Warning option, then
        // this default of 3 minutes.
        warningTime=3
        if (settingFORProjectID != null) {
            L.i("Settings", "Not null")
            try {
                // Examples: "5" gives 5. "0" or "-2" falls through to the option. "abc" throws
                // NumberFormatException and also falls through to the option. If the option is
                // missing or invalid too, warningTime stays 3.
                val i = Integer.parseInt(settingFORProjectID.warning)
                if (i > 0) {
                    warningTime = i
                    L.i("LW", "Monitor Warning time from project settings" + warningTime)
                } else {
                    L.i("LW", "Monitor Warning time from project 0" + warningTime)
                    warningTimeFromOption(context)
                }
            } catch (e: NumberFormatException) {
                warningTimeFromOption(context)
                L.i("LW", "Monitor Warning time from project NumberFormatException")
                e.printStackTrace()
            }
        } else {
            L.i("LW", "Null")
            warningTimeFromOption(context)
        }

        L.i("LW", warningTime.toString() + "warningTime")

        // Example: with warningTime 3, the branch fires once now exceeds T + 3 × 60 × 1000 = T +
        // 180,000 ms. The product is Int arithmetic before it is added to the Long trigger time.
        if (alarm.getTriggertime() + warningTime * 60 * 1000 < now) {
            L.i(
                "LW",
                "Alarm trigger" + util_Date.getDate(alarm.getTriggertime() + warningTime * 60 * 1000, "", true)
            )
            L.i("LW", "creating warningTime$warningTime")
            //--------------------------ALARM--------------------------------------
            L.i("LW", "Creating Alarm from Notification")
            L.i("LW", "alarm.getTriggertime()" + alarm.getTriggertime())
            L.i("LW", " now2$now")
            // Location comes from "MyPref". Missing keys leave latitude and longitude null, and
            // those nulls are still written to the employee. The stored time is only logged.
            val sharedPref =
                applicationContext.getSharedPreferences("MyPref", MODE_PRIVATE)
            var latitude: String? = null
            var longitude: String? = null
            var time: Long = 0
            if (sharedPref != null) {
                latitude = sharedPref.getString("latitude", null)
                longitude = sharedPref.getString("longitude", null)
                time = sharedPref.getLong("time", 0)
                L.i("LW", "$latitude${longitude}longitude$time")
                employee.setLat(latitude)
                employee.setLon(longitude)
            }
            // Type 50 marks this record for the alarm. The action time is stored in seconds, since
            // milliseconds are divided by 1000 and then truncated to Int.
            employee.setType(50)
            employee.setActionTime((System.currentTimeMillis() / 1000).toInt())
            // The employee is saved before the upload broadcast below is sent.
            Helper_LW.Update(context, employee)
            L.i("LW", "Alarm send")

            // Default interval of 30 × 60 × 1000 = 1,800,000 ms, used when neither project
            // settings nor the option give a positive value.
            intTime = 30 * 60 * 1000
            //--------------------------New Notification-------------------
            if (settingFORProjectID != null) {
                try {
                    // The same parse rules as the warning time apply: only a positive integer is
                    // taken, in minutes. Example: "15" gives 900,000 ms.
                    val i = Integer.parseInt(settingFORProjectID.interval)
                    if (i > 0) {
                        intTime = i * 60 * 1000
                        L.i(
                            "LW",
                            "Monitor -Setting new notification time from project settings$i"
                        )
                    } else {
                        L.i(
                            "LW",
                            "Monitor -Setting interval must be bigger than 0"
                        )
                        settingIntervalFromOption(context)
                    }
                } catch (e: NumberFormatException) {
                    settingIntervalFromOption(context)
                    e.printStackTrace()
                }
            } else {
                L.i("LW", "Monitor -Setting null")
                settingIntervalFromOption(context)
            }

            // The trigger moves into the future, for example now + 1,800,000. Both
            // alarm.getTriggertime() < now checks then stay false until that time, which silences
            // further passes.
            alarm.setTriggertime(System.currentTimeMillis() + intTime)
            Helper_LW_ALARM.Update(context, alarm)
            // Sent after both the employee and the alarm have been saved, so the upload sees the
            // updated records.
            val upload = Intent(Intent(this, Receiver_SyncItem::class.java))
            upload.putExtra("syncTYPE", "UP_LoneWorker")
            sendBroadcast(upload)
            val mNotifyMgr =
                applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val mBuilder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotifyMgr.getNotificationChannel(id) == null) {
                    val channel = NotificationChannel(id, name, importance)
                    channel.description = description
                    channel.enableVibration(true)
                    mNotifyMgr.createNotificationChannel(channel)
                }
                mBuilder = NotificationCompat.Builder(applicationContext, id)
            } else {
                mBuilder = NotificationCompat.Builder(applicationContext)
            }
            mBuilder.setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    R.drawable.lw_notification
                )
            )
            mBuilder.setSmallIcon(R.drawable.lw_notification)
            mBuilder.setAutoCancel(false)
            mBuilder.setOngoing(true)
            util_Persist.storeSession(applicationContext, sessionController)
            // The alarm-sent title replaces the reminder. The content text now shows the new
            // check-in time that was just stored.
            mBuilder.setContentTitle(getString(R.string.PX_lone_worker_alarm_sent))
            mBuilder.priority = 64
            mBuilder.setContentText(
                getString(R.string.PX_check_in_time) + " : " + util_Date.getDate(
                    alarm.getTriggertime(), "", true
                )
            )

            //-------------Sound/Vibration--------------------------------------
            //settings shared prefs
            settingsPreferences = null
            settingsPreferences =
                applicationContext.getSharedPreferences("MySettings", MODE_MULTI_PROCESS)
            if (settingsPreferences != null) {
                soundOff = settingsPreferences!!.getBoolean("sound", false)
                vibrationOff = settingsPreferences!!.getBoolean("vibration", false)
                L.i(
                    "LW_SETTINGS",
                    "$soundOff soundOff $vibrationOff VibrationOff monitor "
                )
            }
            if (settingsPreferences == null || !vibrationOff) {
                mBuilder.setVibrate(
                    longArrayOf(
                        1000,
                        1000,
                        1000,
                        1000,
                        1000
                    )
                )
                mBuilder.setLights(Color.RED, 3000, 3000)
                L.i("LW_SETTINGS", "vibrationOn monitor")
            }
            if (settingsPreferences == null || !soundOff) {
                mBuilder.setSound(
                    RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                )
                L.i("LW_SETTINGS", "soundOn monitor")
            }
            val intent2 = Intent(Intent(applicationContext, LoneView::class.java))
            // The action is set here only, so the receiver can tell this press from a press on the
            // reminder notification's action.
            intent2.action = "com.tormevel.flex.loneWorker"
            val pIntent2 =
                PendingIntent.getBroadcast(
                    applicationContext,
                    System.currentTimeMillis().toInt(),
                    intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            val ico2 = R.drawable.lw_notification
            mBuilder.addAction(
                ico2,
                getString(R.string.PX_ok),
                pIntent2
            )
            // Posted under the same 999999 id as the reminder, so it replaces that notification in
            // place.
            mNotifyMgr.notify(999999, mBuilder.build())
        }
    }

    /**
     * Overwrites intTime only when LW_Interval parses to a positive integer of minutes. Otherwise
     * intTime keeps the 30-minute default set by onHandle. Example: "10" gives 600,000 ms.
     */
    fun settingIntervalFromOption(context: Context) {
        val ID_interval = Helper_FlexOption.getID(context, "LW_Interval")
        if (ID_interval != null) {
            try {
                val i = Integer.parseInt(ID_interval)
                if (i > 0) {
                    intTime = i * 60 * 1000
                    L.i("LW", "Monitor Setting new notification time from option$ID_interval")
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Overwrites warningTime only when LW_Warning parses to a positive integer. A missing, zero,
     * negative or non-numeric value leaves the default of 3 that onHandle set.
     */
    fun warningTimeFromOption(context: Context) {
        val ID_warning = Helper_FlexOption.getID(context, "LW_Warning")
        if (ID_warning != null) {
            try {
                val i = Integer.parseInt(ID_warning)
                if (i > 0) {
                    warningTime = i
                    L.i("LW", "Monitor Warning time from option settings$warningTime")
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }

}
