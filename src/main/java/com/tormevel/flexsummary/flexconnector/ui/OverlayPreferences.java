/*
 * Shows the overlay preference screen and copies the "hideOverlays" checkbox into the stored
 * connection state. When the box changes, the listener reloads the connection state, sets overlay
 * to 1 for checked and 0 for unchecked, and saves it through Helper_ConnectionState.Update. Errors
 * are only printed, and the listener always returns true, so the checkbox keeps its new value even
 * if saving fails.
 */
package com.tormevel.flexsummary.flexconnector.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.tormevel.flexsummary.R;
import com.tormevel.flexsummary.flexlibrary.content.helper.Helper_ConnectionState;
import com.tormevel.flexsummary.flexlibrary.content.model.utilities.ConnectionState;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_Persist;

public class OverlayPreferences extends PreferenceActivity {
    public static final String TAG = "AccountPreferences";
    boolean overlays;
    Context context;
    ConnectionState cState;
    private boolean shouldForceSync = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        cState = util_Persist.retrieveConnectionState(context);
        addPreferencesFromResource(R.xml.overlay_preferences);
        CheckBoxPreference preference = (CheckBoxPreference) getPreferenceManager().findPreference("hideOverlays");
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.toString().equals("true")) {
                    try {
                        // Reloads the stored state on every change rather than reusing the copy
                        // from onCreate, so the update builds on the latest saved values.
                        cState = util_Persist.retrieveConnectionState(context);
                        cState.setOverlay(1);
                        Helper_ConnectionState.Update(cState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        cState = util_Persist.retrieveConnectionState(context);
                        cState.setOverlay(0);
                        Helper_ConnectionState.Update(cState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }


    public void onStart(Intent intent, int startId) {
        getPrefs();
        L.i("PREF", "on start");

    }


    /**
     * Reads the same "hideOverlays" key the checkbox stores, treating a missing value as false.
     */
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        overlays = prefs.getBoolean("hideOverlays", false);

    }

}
