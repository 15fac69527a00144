/*
 * Stand-in for ShapeOfView (com.github.florent37:shapeofview): a FrameLayout whose background and
 * children are clipped to a shape given by the subclass, with an optional border along it.
 */
package com.github.florent37.shapeofview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class ShapeOfView extends FrameLayout {
    private final Path path = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeOfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(0);
    }

    protected abstract void createPath(Path path, int width, int height);

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public void setBorderWidthPx(int width) {
        border.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        createPath(path, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        // The stroke is centred on the outline, so after clipping its inner half shows.
        if (border.getStrokeWidth() > 0) canvas.drawPath(path, border);
        canvas.restoreToCount(save);
    }
}
