/*
 * Sets up process-wide services when the app process starts: a default uncaught-exception handler,
 * the default Realm configuration (schema version 19, upgraded by Migration), and
 * Restring/ViewPump string handling. It also opens an SQLite database through DatabaseManager
 * lazily, on the first initDB or getConnect call, and keeps that connection in a field. The static
 * appContext captured in onCreate is shared with getInstance, which locks on it. An inner
 * AsyncTask checks off the main thread whether the app's own process is in the foreground.
 */
package com.tormevel.flexsummary.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tormevel.flexsummary.utilities.CrashErrorReporter;
import com.tormevel.flexsummary.utilities.util_Persist;

import dev.b3nedikt.restring.Restring;
import dev.b3nedikt.reword.RewordInterceptor;
import dev.b3nedikt.viewpump.ViewPump;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;
import java.util.Locale;

public class CGAApp extends Application  implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the simple class name, "CGAApp"; it is public and not final, so other code can
     * reassign it.
     */
    public static  String  TAG = CGAApp.class.getSimpleName();
    /**
     * Assigned only by getInstance; onCreate does not set it.
     */
    private static CGAApp instance;
    SQLiteDatabase dbconnect = null;
    DatabaseManager databaseManager;
    /**
     * dbInit makes initDB run its setup once per instance; dbOpen is not read in this class.
     */
    Boolean dbInit = false, dbOpen = false;
    DataBaseHelperLocal dataBaseHelperLocal;
    /**
     * Static so getInstance can reach it; onCreate sets it, and getInstance uses it as its lock
     * object.
     */
    static Context appContext;
    boolean logout = true;
/**
 * Realm runs Migration when a stored file's version is below this, so raising it goes together
 * with a new block there.
 */
public static final int SCHEMA_VERSION = 19;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate because getInstance synchronizes on it, and synchronizing on null
        // throws NullPointerException.
        appContext = this.getApplicationContext();

        /* ****************************************************************************
         *  Handle error catch
         ******************************************************************************/
        Long exc_time = Long.valueOf(util_Persist.retrieveLong(getApplicationContext(), "APP_CRASH"));
        long cts = System.currentTimeMillis();
        // Installed before Realm is set up, so exceptions thrown during the rest of onCreate
        // already reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashErrorReporter(getApplicationContext()));


        /* ****************************************************************************
         *  REALM
         ******************************************************************************/

        Realm.init(appContext);
        RealmConfiguration config = new RealmConfiguration.Builder()
                                                          .schemaVersion(SCHEMA_VERSION)
                                                          .migration(new Migration())
                                                          .name("connect.realm")
                                                          .compactOnLaunch()
                                                          .build();
        // Later Realm.getDefaultInstance calls use this configuration; the migration runs when a
        // Realm is first opened, not at this line.
        Realm.setDefaultConfiguration(config);


        // Restring is initialised before ViewPump is given the interceptor and before the locale
        // is set from the device default.
        Restring.init(this);
        ViewPump.init(RewordInterceptor.INSTANCE);
        Restring.setLocale(Locale.getDefault());
    }

    @Override
    public void onTerminate() {
        // Closes the instance obtained on this line; Android does not call onTerminate on
        // production devices.
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }

    /**
     * The helper is passed to DatabaseManager.initializeInstance before openDatabase is called on
     * the manager instance.
     */
    public void initDB() {
        if (!dbInit) {
            databaseManager = new DatabaseManager();
            dataBaseHelperLocal = new DataBaseHelperLocal(appContext);
            DatabaseManager.initializeInstance(dataBaseHelperLocal);
            dbconnect = databaseManager.openDatabase();
            // Set only after openDatabase returns, so if it throws the flag stays false and the
            // next call tries again.
            dbInit = true;
        }
    }

    /**
     * Double-checked creation under a lock on appContext, so onCreate must already have run.
     */
    public static CGAApp getInstance() {
        if (instance == null) {
            synchronized (appContext) {
                if (instance == null) {
                    instance = new CGAApp();
                }
            }
        }
        return instance;
    }
    public SQLiteDatabase getConnect() {
        if (!dbInit) {
            initDB();
        }
        // Both branches yield dbconnect, so this can be null when setConnect(null) was called.
        return dbconnect != null ? dbconnect : null;
    }

    /**
     * Leaves dbInit untouched, so a connection replaced here is not reopened by getConnect.
     */
    public void setConnect(SQLiteDatabase connect) {
        dbconnect = connect;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... params) {
            // Uses only the first Context passed to execute; calling it with none throws
            // ArrayIndexOutOfBoundsException.
            final Context context = params[0];
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();
            // A null process list is treated as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process whose name equals the package name counts, so a separate process
                // named like "pkg:remote" is ignored.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
