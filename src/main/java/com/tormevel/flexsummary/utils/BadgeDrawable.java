/*
 * Draws a numeric badge as a Drawable. setCount stores the text and asks for a redraw, and draw
 * paints a red circle in the top-right of the bounds with the number centred on it. Alpha applies
 * to both paints, but a colour filter applies only to the circle.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The count badge that Utils2.setBadgeCount puts in an icon's ic_badge layer: a red dot with the
 * count in white in the top-right corner, nothing when the count is 0.
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String count = "";

    public BadgeDrawable(Context context) {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 12 scaled pixels, so the text follows the user's font size setting.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCount(int count) {
        // Zero or negative counts become the empty string, which draw treats as nothing to show.
        this.count = count > 0 ? Integer.toString(count) : "";
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (count.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        // The radius is a quarter of the shorter side, so the circle's diameter is half of that
        // side. For 48x48 bounds the radius is 12 and the centre is at (right-12, top+12).
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float cx = bounds.right - radius;
        float cy = bounds.top + radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        Rect text = new Rect();
        textPaint.getTextBounds(count, 0, count.length(), text);
        // Adding half the text height to the centre line puts the baseline low enough that the
        // digits look vertically centred in the circle.
        canvas.drawText(count, cx, cy + text.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
