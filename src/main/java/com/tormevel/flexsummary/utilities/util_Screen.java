/*
 * Pins the activity to whichever of landscape or portrait it is in now, and releases it again.
 * Each lock should be followed by an unlock, because the requested orientation stays set until it
 * is changed.
 */
package com.tormevel.flexsummary.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Holds the current orientation while a long task runs, so a rotation does not recreate the
 * activity under it.
 */
public class util_Screen {

    public static void lockScreenOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, is locked as portrait.
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockScreenOrientation(Activity activity) {
        // UNSPECIFIED hands the choice back to the system and the sensor.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
