/*
 * Writes the state's enum name under serviceState in the private LW_MONITOR_SERVICE preferences.
 * apply replaces the previous value and saves asynchronously.
 */
package com.tormevel.flexsummary.flexlw.util

import android.content.Context

private const val PREFS = "LW_MONITOR_SERVICE"
private const val KEY_STATE = "serviceState"

/**
 * Stores the monitor service's run state in shared preferences.
 */
fun setServiceState(context: Context, state: ServiceState) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_STATE, state.name).apply()
}
