/*
 * Stand-in for ShapeOfView (com.github.florent37:shapeofview): a view clipped to its rectangle, with
 * the border set by callers. No caller sets corner radii, so the corners stay square.
 */
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.florent37.shapeofview.ShapeOfView;

public class RoundRectView extends ShapeOfView {
    /**
     * XML radius and border attributes are ignored, unlike the library.
     */
    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createPath(Path path, int width, int height) {
        path.addRect(0, 0, width, height, Path.Direction.CW);
    }
}
