/*
 * Draws a solid horizontal line under RecyclerView items. The constructor converts the requested
 * height from dp to pixels and stores it as the paint's stroke width. getItemOffsets reserves that
 * many pixels below each item, and onDraw draws a line centred in that gap.
 */
package com.tormevel.flexsummary.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;

    /**
     * @param context     the context
     * @param color       the color of the separator
     * @param heightDp    the desired height of the separator in DP
     */
    public SeparatorDecoration(@NonNull Context context, @ColorInt int color, @FloatRange(from = 0) float heightDp) {
        mPaint = new Paint();
        mPaint.setColor(color);
        // For example, 1 dp on a screen with density 2.0 gives 2 px.
        float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(heightPx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A position below the item count gets a bottom gap equal to the stroke width truncated to
        // an int; any other position gets no gap.
        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {

            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Half the stroke width. A line of that width drawn at bottom plus half fills the gap
        // exactly; for example, a 4 px stroke is drawn at bottom + 2 and covers bottom to bottom +
        // 4.
        final int bottom = (int) (mPaint.getStrokeWidth() / 2);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (((RecyclerView.LayoutParams) child.getLayoutParams()).getViewAdapterPosition() < state.getItemCount()) {

                c.drawLine(child.getLeft(), child.getBottom() + bottom, child.getRight(), child.getBottom() + bottom, mPaint);
            }
        }
    }
}
