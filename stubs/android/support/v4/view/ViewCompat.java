// Stands in for the old support-library android.support.v4.view.ViewCompat, with just the members
// SlidingUpPanelLayout 3.4.0 and GraphView 4.2.2 call; each hands on to androidx.core.view.ViewCompat.
package android.support.v4.view;

import android.view.View;

@SuppressWarnings("deprecation")
public final class ViewCompat {
    public static boolean canScrollHorizontally(View v, int d) { return androidx.core.view.ViewCompat.canScrollHorizontally(v, d); }
    public static boolean canScrollVertically(View v, int d) { return androidx.core.view.ViewCompat.canScrollVertically(v, d); }
    public static void postInvalidateOnAnimation(View v) { androidx.core.view.ViewCompat.postInvalidateOnAnimation(v); }
    public static void setTranslationY(View v, float y) { androidx.core.view.ViewCompat.setTranslationY(v, y); }
}
