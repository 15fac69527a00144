package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.provider.Settings;

/**
 * The id this device registers with: the per-app ANDROID_ID.
 */
public class util_Device {

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
