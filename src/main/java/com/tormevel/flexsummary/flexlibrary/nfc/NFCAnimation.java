/*
 * The view holds only the current page, 0 to 3, and onDraw redraws from it every time, so
 * changePage just updates the number and asks for a redraw. All sizes derive from unit, a tenth of
 * the smaller side, so the picture scales with the view.
 */
package com.tormevel.flexsummary.flexlibrary.nfc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Hold the tag near the device" animation: a tag with radio waves. Each changePage shows one more
 * wave (or one less going back), wrapping after the last, so a timer calling it animates the view.
 */
public class NFCAnimation extends View {
    private static final int PAGES = 4;
    private int page = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NFCAnimation(Context context) {
        this(context, null);
    }

    public NFCAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void changePage(boolean forward) {
        // Going back adds PAGES - 1 instead of subtracting 1, so the sum never goes negative: from
        // 0 backwards, (0 + 3) % 4 is 3.
        page = (page + (forward ? 1 : PAGES - 1)) % PAGES;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Nothing is drawn until layout gives the view a size.
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, unit = size / 10f;
        paint.setStrokeWidth(unit / 2f);
        // the tag
        rect.set(cx - 3.5f * unit, cy - unit, cx - 1.5f * unit, cy + unit);
        canvas.drawRoundRect(rect, unit / 3f, unit / 3f, paint);
        // the waves, one per page
        for (int i = 1; i <= page; i++) {
            // In a 200 pixel view unit is 20, so wave i has radius 24 i. Each wave is centred on
            // the tag's right edge and spans 90 degrees facing right.
            float r = i * 1.2f * unit;
            rect.set(cx - 1.5f * unit - r, cy - r, cx - 1.5f * unit + r, cy + r);
            canvas.drawArc(rect, -45, 90, false, paint);
        }
    }
}
