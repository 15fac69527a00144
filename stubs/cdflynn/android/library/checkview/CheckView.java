/*
 * Stand-in for cdflynn's CheckView (cdflynn.android.library:checkview): a circle in which check()
 * draws a check mark with a short animation.
 */
package cdflynn.android.library.checkview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path check = new Path(), drawn = new Path();
    private float progress;

    /**
     * Stroke colour and width are fixed here, unlike the library, which reads them from XML
     * attributes.
     */
    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void check() {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        a.addUpdateListener(an -> {
            progress = (float) an.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        check.reset();
        check.moveTo(w * 0.28f, h * 0.52f);
        check.lineTo(w * 0.44f, h * 0.68f);
        check.lineTo(w * 0.74f, h * 0.36f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress == 0) return;
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        PathMeasure m = new PathMeasure(check, false);
        drawn.reset();
        m.getSegment(0, m.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
