/*
 * The main button sits at the bottom centre, and when the menu is open the items sit on a half
 * circle above it. All positions come from the view's size through radius and itemCentre, so
 * drawing and hit testing agree. Touches are resolved by hit, and only a finger lift changes
 * state. Opening, closing and item clicks are reported to the single listener.
 */
package com.tormevel.flexsummary.flexlibrary.ui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tormevel.flexsummary.R;

/**
 * Floating add button that opens a fan of the actions its layout gives (app:menu_drawable) above it.
 * Items are reported by number from 1 in that order; by default four, as the hosts expect: 1 file,
 * 2 video, 3 gallery image, 4 camera.
 */
public class GooeyMenu extends View {

    public interface GooeyMenuInterface {
        void menuOpen();

        void menuClose();

        void menuItemClicked(int menuNumber);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable[] icons;
    private final Drawable mainIcon;
    private GooeyMenuInterface listener;
    private boolean open = false;

    public GooeyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3F51B5"));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GooeyMenu);
        // Without app:menu_drawable the array gooey_media_items is used, and its length fixes the
        // number of items.
        TypedArray items = getResources().obtainTypedArray(a.getResourceId(R.styleable.GooeyMenu_menu_drawable, R.array.gooey_media_items));
        a.recycle();
        icons = new Drawable[items.length()];
        for (int i = 0; i < icons.length; i++) icons[i] = items.getDrawable(i);
        items.recycle();
        mainIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_input_add);
    }

    public void setOnMenuListener(GooeyMenuInterface listener) {
        this.listener = listener;
    }

    private float radius() {
        // A 400 by 300 view gives min(50, 50) = 50.
        return Math.min(getWidth() / 8f, getHeight() / 6f);
    }

    /** Centre of item i (0-based) on a half circle above the main button. */
    private float[] itemCentre(int i) {
        // spread keeps the item centres inside the view; with 400 by 300 and r 50 it is min(150,
        // 150) = 150.
        float r = radius(), spread = Math.min(getWidth() / 2f - r, getHeight() - 3 * r);
        // Items split the half circle evenly from left to right. With four items the first sits at
        // 157.5 degrees, about (61, 193) in that view, and the last at 22.5 degrees.
        double angle = Math.PI - (i + 0.5) * Math.PI / icons.length;
        return new float[]{(float) (getWidth() / 2f + spread * Math.cos(angle)),
                (float) (getHeight() - r - spread * Math.sin(angle))};
    }

    private void drawButton(Canvas canvas, Drawable icon, float x, float y, float r) {
        canvas.drawCircle(x, y, r, paint);
        if (icon != null) {
            int h = (int) (r * 0.6f);
            icon.setBounds((int) x - h, (int) y - h, (int) x + h, (int) y + h);
            icon.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        if (open) {
            for (int i = 0; i < icons.length; i++) {
                float[] c = itemCentre(i);
                // Items are drawn at 0.8 r, but hit tests them with the full r, so the touch area
                // is a little larger than the circle shown.
                drawButton(canvas, icons[i], c[0], c[1], r * 0.8f);
            }
        }
        drawButton(canvas, mainIcon, getWidth() / 2f, getHeight() - r, r);
    }

    /** 0 for the main button, 1..n for an open item, -1 for none. */
    private int hit(float x, float y) {
        float r = radius();
        // The main button is tested first, so a touch where it overlaps an item toggles the menu.
        if (Math.hypot(x - getWidth() / 2f, y - (getHeight() - r)) <= r) return 0;
        for (int i = 0; open && i < icons.length; i++) {
            float[] c = itemCentre(i);
            if (Math.hypot(x - c[0], y - c[1]) <= r) return i + 1;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int target = hit(event.getX(), event.getY());
        // A miss returns false and leaves the touch to views below; a down that misses receives no
        // later events of that gesture.
        if (target < 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The main button toggles the menu, while an item closes it, so menuClose is reported
            // before menuItemClicked.
            setOpen(target == 0 && !open);
            if (target > 0 && listener != null) listener.menuItemClicked(target);
        }
        return true;
    }

    private void setOpen(boolean value) {
        open = value;
        invalidate();
        if (listener != null) {
            if (open) listener.menuOpen();
            else listener.menuClose();
        }
    }
}
