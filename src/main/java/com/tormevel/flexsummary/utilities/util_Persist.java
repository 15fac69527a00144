/*
 * Keeps device-wide state for the app: the connection state and session records through their
 * helper classes, flags and numbers in one private preferences file, and the single sync
 * notification. Preference reads fall back to false or 0 when a key was never written, so a caller
 * cannot tell an unset key from a stored false or zero. Every preference write goes through
 * apply(). The sync notification is shown and removed under the one id
 * util_Constants.DATA__NOTEID, so each update replaces the last and a cancel clears it.
 */
package com.tormevel.flexsummary.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_Session;
import com.tormevel.flexsummary.flexlibrary.content.helper.data.Helper_FlexOption;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.Session;

/**
 * Device-wide state. The connection state and the session are single records kept under local id
 * 99 (Helper_ConnectionState in Realm, Helper_Session in SESS_session); small values live in
 * SharedPreferences. The retrieve methods never return null: before anything is stored they return
 * a fresh, empty object.
 */
public class util_Persist {

    static final int STATE_ID = 99;
    static final String PREFS = "flex_persist";
    static final String SYNC_STATE = "SYNC_STATE", SYNC_TIME = "SYNC_TIME", CLEANUP_STATE = "CLEANUP_STATE";
    static final String CHANNEL = "sync notification";

    /**
     * Every key of this class shares this one file. apply() changes the in-memory copy at once and
     * writes to disk in the background, so a read right after a store already sees the new value.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConnectionState retrieveConnectionState(Context context) {
        ConnectionState state = Helper_ConnectionState.getState(context, STATE_ID);
        return state != null ? state : new ConnectionState();
    }

    public static void storeConnectionState(Context context, ConnectionState state) {
        Helper_ConnectionState.Update(state);
    }

    public static Session retrieveSession(Context context) {
        Session session = Helper_Session.getState(context, STATE_ID);
        return session != null ? session : new Session();
    }

    public static void storeSession(Context context, Session session) {
        // Forces the local id to STATE_ID so the update writes the single record that
        // retrieveSession reads back, whatever id the session carried before.
        session.setLocalId(STATE_ID);
        Helper_Session.Update(context, session);
    }

    /** Marks a sync as running; SyncCheck and SyncAdapter read it together with the sync time. */
    public static void storeSyncState(Context context) {
        // This method only ever writes true; storeBoolean with the key "SYNC_STATE" is the way to
        // write false.
        prefs(context).edit().putBoolean(SYNC_STATE, true).apply();
    }

    public static boolean retrieveSyncState(Context context) {
        return prefs(context).getBoolean(SYNC_STATE, false);
    }

    public static void storeSyncTime(Context context, long time) {
        storeLong(context, SYNC_TIME, time);
    }

    public static long retrieveSyncTime(Context context) {
        // Gives 0 until a time has been stored, through the default in retrieveLong.
        return retrieveLong(context, SYNC_TIME);
    }

    public static void storeCleanupState(Context context) {
        prefs(context).edit().putBoolean(CLEANUP_STATE, true).apply();
    }

    public static void storeLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long retrieveLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void storeInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void storeBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean retrieveBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** A server option (STD_SYS_option) counts as on when its value is "1". */
    public static boolean getOptionBoolean(Context context, String name) {
        // Putting the literal first means a null from the helper compares as false instead of
        // throwing, so an option that is not found counts as off; "1" has no letter case, so
        // equalsIgnoreCase matches only "1".
        return "1".equalsIgnoreCase(Helper_FlexOption.getID(context, name));
    }

    /** Shows (or replaces) the ongoing sync notification with the name of the item being synced. */
    public static void updateSyncNotification(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. The lookup makes the channel get created once; later
        // calls reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, "sync", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
        // Ongoing keeps the user from swiping it away, onlyAlertOnce keeps the repeated text
        // updates silent, and progress (0, 0, true) shows an indeterminate bar rather than a
        // percentage.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.fa_sync)
                .setContentTitle(context.getString(R.string.PX_syncing))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true);
        manager.notify(util_Constants.DATA__NOTEID, builder.build());
    }

    public static void cancelSyncNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as updateSyncNotification; nothing happens if no notification is
        // showing.
        manager.cancel(util_Constants.DATA__NOTEID);
    }
}
