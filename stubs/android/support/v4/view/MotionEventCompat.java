// Stands in for the old support-library android.support.v4.view.MotionEventCompat, with just the members
// SlidingUpPanelLayout 3.4.0 calls; each hands on to androidx.core.view.MotionEventCompat.
package android.support.v4.view;

import android.view.MotionEvent;

@SuppressWarnings("deprecation")
public final class MotionEventCompat {
    public static int getActionMasked(MotionEvent e) { return androidx.core.view.MotionEventCompat.getActionMasked(e); }
    public static int getActionIndex(MotionEvent e) { return androidx.core.view.MotionEventCompat.getActionIndex(e); }
    public static int findPointerIndex(MotionEvent e, int id) { return androidx.core.view.MotionEventCompat.findPointerIndex(e, id); }
    public static int getPointerId(MotionEvent e, int i) { return androidx.core.view.MotionEventCompat.getPointerId(e, i); }
    public static int getPointerCount(MotionEvent e) { return androidx.core.view.MotionEventCompat.getPointerCount(e); }
    public static float getX(MotionEvent e, int i) { return androidx.core.view.MotionEventCompat.getX(e, i); }
    public static float getY(MotionEvent e, int i) { return androidx.core.view.MotionEventCompat.getY(e, i); }
}
