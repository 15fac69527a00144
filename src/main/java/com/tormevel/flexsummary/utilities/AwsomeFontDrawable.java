/*
 * Draws one text glyph centred in its bounds, using the font picked in the constructor and a size
 * kept in pixels converted from dp. The intrinsic width and height are both that pixel size, so
 * the drawable reports a square box. Colour, alpha and filter changes go straight to the single
 * paint and trigger a redraw.
 */
package com.tormevel.flexsummary.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A Font Awesome glyph as a drawable (menu, toolbar and navigation icons). The glyph is the text of
 * the string resource (R.string.fa_*); solid and brands choose the font through FontCache,
 * otherwise the regular weight is used. The size set through setTextSize is in dp.
 */
public class AwsomeFontDrawable extends Drawable {

    private final Context context;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;

    public AwsomeFontDrawable(Context context, int glyphRes, boolean solid, boolean brands) {
        this.context = context;
        this.text = context.getString(glyphRes);
        // solid wins over brands when both are true; a null font leaves the paint's default
        // typeface.
        Typeface font = FontCache.get(context, solid ? FontCache.FA_FONT_SOLID
                : brands ? FontCache.FA_FONT_BRANDS : FontCache.FA_FONT_REGULAR);
        if (font != null) paint.setTypeface(font);
        paint.setTextAlign(Paint.Align.CENTER);
        // Default size until a caller sets another.
        setTextSize(24);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float dp) {
        // Converts dp to pixels and rounds: 24 dp at density 2.0 is 48 px, and at 1.5 it is 36 px.
        size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
        paint.setTextSize(size);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // centre the glyph vertically on its ascent/descent
        float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        // With ascent -36 and descent 10, a centre y of 24 gives a baseline of 24 - (-26)/2 = 37;
        // x is the centre because the paint aligns text to CENTER.
        canvas.drawText(text, b.exactCenterX(), y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
