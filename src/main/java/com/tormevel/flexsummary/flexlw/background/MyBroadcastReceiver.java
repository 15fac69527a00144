/*
 * Starts the MonitorControlKotlin service with the START action when a broadcast arrives and the
 * service is not already running. Broadcasts with no action, or with BOOT_COMPLETED, are ignored.
 */
package com.tormevel.flexsummary.flexlw.background;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tormevel.flexsummary.flexlw.background.util.UtilsKt;
import com.tormevel.flexsummary.flexlw.util.Actions;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null && !intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ){

            if(!isMyServiceRunning(MonitorControlKotlin.class, context)){
                UtilsKt.log("In broadcast receiver service not running");
                Intent intentService = new Intent(context, MonitorControlKotlin.class);
                intentService.setAction(Actions.START.name());
                // From API 26 the service is started as a foreground service; otherwise
                // startService is used.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    UtilsKt.log("Starting the service in >=26 Mode");
                    context.startForegroundService(intentService);
                    return;
                }
                UtilsKt.log("Starting the service in < 26 Mode");
                context.startService(intentService);

            }
            else{
                UtilsKt.log("In broadcast receiver service  running");
            }
        }
    }

    /**
     * Compares the class name of each service that ActivityManager reports with the given class
     * name, and returns true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
