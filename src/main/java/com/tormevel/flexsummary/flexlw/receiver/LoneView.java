/*
 * Handles the OK action of the lone-worker notification: it cancels notification 999999 and moves
 * the current alarm record's trigger time forward by the project interval, like a button check-in
 * but without touching the lone-worker record or requesting a sync.
 */
package com.tormevel.flexsummary.flexlw.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.lw.Helper_LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW;
import com.tormevel.flexsummary.flexlibrary.content.helper.upload.lw.Helper_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.data.lw.LW_ProjectSettings;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.lw.UP_LW_ALARM;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;
import com.tormevel.flexsummary.utilities.util_Persist;

public class LoneView extends BroadcastReceiver
{
    int intTime;
    int settingsInterval;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The notification is cancelled before any lookup, so it goes away even when no record or
        // alarm is found.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(999999);
        Session sess = util_Persist.retrieveSession(context);
        UP_LW up_lw = Helper_LW.getRecordId(context, sess.getSession_eid());

        if(up_lw == null)
        {
            return;
        }

        UP_LW_ALARM up_lw_Alarm = Helper_LW_ALARM.getRecordId(context, up_lw.getLocalId());

        if (up_lw_Alarm == null)
        {
            return;
        }

        // Defaults to 30 minutes. A project interval of zero or below keeps this default without
        // consulting the LW_Interval option, while an unparsable interval or missing settings do
        // consult it.
        intTime = 1800000;

        LW_ProjectSettings settings = Helper_LW_ProjectSettings.getSettingForProjectID(context, sess.getSession_pid());

        if (settings != null)
        {
            try
            {
                // Minutes to milliseconds, so "20" gives 1200000.
                settingsInterval = Integer.parseInt(settings.getInterval());

                if (settingsInterval > 0)
                {
                    intTime = (settingsInterval * 60 * 1000);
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

        // Only the alarm row is saved; nothing is broadcast for sync here.
        up_lw_Alarm.setTriggertime(System.currentTimeMillis() + intTime);
        Helper_LW_ALARM.Update(context, up_lw_Alarm);
    }

    /**
     * A positive LW_Interval value, read as minutes, replaces intTime; anything else leaves it
     * unchanged.
     */
    public void settingIntervalFromOption(Context context)
    {
        String intervalOptionID = Helper_FlexOption.getID(context, "LW_Interval");

        if(intervalOptionID != null)
        {
            try
            {
                int optionInterval = Integer.parseInt(intervalOptionID);
                if(optionInterval > 0)
                {
                    intTime = (optionInterval * 60 * 1000);
                }
            }
            catch(NumberFormatException ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
