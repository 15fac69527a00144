// Stands in for the old support-library android.support.v4.widget.ScrollerCompat, with just the members
// SlidingUpPanelLayout 3.4.0 calls; each hands on to androidx.core.widget.ScrollerCompat.
package android.support.v4.widget;

import android.content.Context;
import android.view.animation.Interpolator;

@SuppressWarnings("deprecation")
public final class ScrollerCompat {
    private final androidx.core.widget.ScrollerCompat s;

    private ScrollerCompat(androidx.core.widget.ScrollerCompat s) { this.s = s; }

    public static ScrollerCompat create(Context c, Interpolator i) { return new ScrollerCompat(androidx.core.widget.ScrollerCompat.create(c, i)); }
    public boolean isFinished() { return s.isFinished(); }
    public int getCurrX() { return s.getCurrX(); }
    public int getCurrY() { return s.getCurrY(); }
    public int getFinalX() { return s.getFinalX(); }
    public int getFinalY() { return s.getFinalY(); }
    public boolean computeScrollOffset() { return s.computeScrollOffset(); }
    public void startScroll(int x, int y, int dx, int dy, int d) { s.startScroll(x, y, dx, dy, d); }
    public void fling(int a, int b, int c, int d, int e, int f, int g, int h) { s.fling(a, b, c, d, e, f, g, h); }
    public void abortAnimation() { s.abortAnimation(); }
}
