// Stands in for the old support-library android.support.v4.widget.EdgeEffectCompat, with just the members
// GraphView 4.2.2 calls; each hands on to androidx.core.widget.EdgeEffectCompat.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;

@SuppressWarnings("deprecation")
public final class EdgeEffectCompat {
    private final androidx.core.widget.EdgeEffectCompat e;

    public EdgeEffectCompat(Context c) { e = new androidx.core.widget.EdgeEffectCompat(c); }
    public void setSize(int w, int h) { e.setSize(w, h); }
    public boolean isFinished() { return e.isFinished(); }
    public boolean onPull(float d) { return e.onPull(d); }
    public boolean onRelease() { return e.onRelease(); }
    public boolean draw(Canvas c) { return e.draw(c); }
}
