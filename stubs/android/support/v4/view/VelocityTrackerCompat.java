// Stands in for the old support-library android.support.v4.view.VelocityTrackerCompat, with just the members
// SlidingUpPanelLayout 3.4.0 calls; each hands on to androidx.core.view.VelocityTrackerCompat.
package android.support.v4.view;

import android.view.VelocityTracker;

@SuppressWarnings("deprecation")
public final class VelocityTrackerCompat {
    public static float getXVelocity(VelocityTracker t, int id) { return androidx.core.view.VelocityTrackerCompat.getXVelocity(t, id); }
    public static float getYVelocity(VelocityTracker t, int id) { return androidx.core.view.VelocityTrackerCompat.getYVelocity(t, id); }
}
