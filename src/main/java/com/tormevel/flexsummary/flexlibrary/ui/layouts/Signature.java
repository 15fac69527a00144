/*
 * One Path collects every stroke: touch events append to it, and onDraw paints it with a fixed 5
 * pixel black round stroke. clear resets the path. save does not read the path; it captures
 * whatever view it is given.
 */
package com.tormevel.flexsummary.flexlibrary.ui.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad. Finger strokes are drawn as black lines; the listener is told on the first touch
 * so the host can enable its save button. save draws the given panel (the pad's container) into a
 * bitmap.
 */
public class Signature extends View {

    public interface onTouchEnabled {
        void onTouchEnabled();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final onTouchEnabled listener;

    public Signature(Context context, AttributeSet attrs, onTouchEnabled listener) {
        super(context, attrs);
        this.listener = listener;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    /**
     * Returns the panel's content as a bitmap, or null while the panel has no size yet.
     */
    public Bitmap save(View v) {
        // A view not yet laid out has zero width or height, which createBitmap rejects, hence the
        // null.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return null;
        // RGB_565 has no alpha, so the white fill gives transparent parts of the panel a white
        // background.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The listener is called on every down, not only the first, so the host hears it
                // again after a clear.
                if (listener != null) listener.onTouchEnabled();
                // moveTo starts a new contour so strokes are not joined; the 0.1 pixel line makes
                // a tap without movement leave a dot.
                path.moveTo(x, y);
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // One move event can batch several samples; adding the historical points keeps
                // fast strokes from cutting corners.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
