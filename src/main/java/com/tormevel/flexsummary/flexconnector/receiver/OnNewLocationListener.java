/*
 * Callback contract for code that is handed each new Location.
 */
package com.tormevel.flexsummary.flexconnector.receiver;

import android.location.Location;

public interface OnNewLocationListener {
	public void onNewLocationReceived(Location location);
}
