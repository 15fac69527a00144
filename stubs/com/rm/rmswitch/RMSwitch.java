/*
 * Stand-in for RMSwitch (com.rm:rmswitch): a two-state switch drawn as a rounded track with a toggle
 * at its left (off) or right (on) end. A tap toggles it and tells the observers; setChecked changes
 * the state without telling them.
 */
package com.rm.rmswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

public class RMSwitch extends View implements Checkable {
    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }

    private final List<RMSwitchObserver> observers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked, forceAspectRatio = true;
    private int design;
    /**
     * The not-checked colors stay at these fixed defaults, since this stub has no setters for
     * them, unlike the library.
     */
    private int bkgCheckedColor = Color.LTGRAY, bkgNotCheckedColor = Color.LTGRAY;
    private int toggleCheckedColor = Color.DKGRAY, toggleNotCheckedColor = Color.WHITE;
    private Drawable toggleCheckedDrawable, toggleNotCheckedDrawable;

    public RMSwitch(Context context) {
        this(context, null);
    }

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
        for (RMSwitchObserver o : observers) o.onCheckStateChange(this, checked);
    }

    public void setForceAspectRatio(boolean forceAspectRatio) {
        this.forceAspectRatio = forceAspectRatio;
        requestLayout();
    }

    /** 0 = large track, 1 = slim track, 2 = android-like thin track. */
    public void setSwitchDesign(int design) {
        this.design = design;
        invalidate();
    }

    public void setSwitchBkgCheckedColor(int color) {
        bkgCheckedColor = color;
        invalidate();
    }

    public void setSwitchToggleCheckedColor(int color) {
        toggleCheckedColor = color;
        invalidate();
    }

    public void setSwitchToggleCheckedDrawable(Drawable d) {
        toggleCheckedDrawable = d;
        invalidate();
    }

    public void setSwitchToggleNotCheckedDrawable(Drawable d) {
        toggleNotCheckedDrawable = d;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (48 * dp), widthMeasureSpec);
        int h = resolveSize((int) (26 * dp), heightMeasureSpec);
        // The switch keeps a 2:1 width to height ratio unless told otherwise.
        if (forceAspectRatio) h = Math.min(h, w / 2);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float inset = design == 0 ? 0 : h * (design == 1 ? 0.2f : 0.35f);
        rect.set(0, inset, w, h - inset);
        paint.setColor(checked ? bkgCheckedColor : bkgNotCheckedColor);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        int left = checked ? (int) (w - h) : 0;
        Drawable d = checked ? toggleCheckedDrawable : toggleNotCheckedDrawable;
        if (d != null) {
            d.setBounds(left, 0, left + (int) h, (int) h);
            d.draw(canvas);
        } else {
            paint.setColor(checked ? toggleCheckedColor : toggleNotCheckedColor);
            canvas.drawCircle(left + h / 2, h / 2, h / 2, paint);
        }
    }
}
