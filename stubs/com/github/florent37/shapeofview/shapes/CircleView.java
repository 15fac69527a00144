/*
 * Stand-in for ShapeOfView (com.github.florent37:shapeofview): a view clipped to the largest circle
 * centred in it.
 */
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class CircleView extends ShapeOfView {
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createPath(Path path, int width, int height) {
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
    }
}
