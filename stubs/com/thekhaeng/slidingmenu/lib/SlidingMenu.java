/*
 * Stand-in for thekhaeng's AndroidX port of SlidingMenu (com.thekhaeng.slidingmenu.lib): a content
 * view laid over a "behind" menu view. showMenu() slides the content right to uncover the menu,
 * leaving the behind offset of it visible; showContent() slides it back. A horizontal swipe does
 * the same when sliding is enabled and the touch mode allows it.
 */
package com.thekhaeng.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind, above;
    private Drawable shadow;
    private int behindOffset, shadowWidth, touchMode = TOUCHMODE_MARGIN;
    private float scrollScale, fadeDegree;
    private boolean slidingEnabled = true, menuShowing, dragging;
    private float downX, downY;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behind.setPadding(0, 0, behindOffset, 0);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
    }

    public void setBehindScrollScale(float f) {
        scrollScale = f;
    }

    public void setFadeDegree(float f) {
        fadeDegree = f;
    }

    public void setSlidingEnabled(boolean b) {
        slidingEnabled = b;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setTouchModeAbove(int i) {
        touchMode = i;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        int menuWidth = Math.max(getWidth() - behindOffset, 0);
        behind.setVisibility(VISIBLE);
        // The menu comes in slower than the content moves (scroll scale) and fades in (fade degree).
        behind.setTranslationX(-menuWidth * scrollScale);
        // Fading here lowers the menu's alpha; the library instead darkens the menu with a black
        // overlay that lifts as it opens.
        behind.setAlpha(1 - fadeDegree);
        behind.animate().translationX(0).alpha(1).setDuration(250);
        above.animate().translationX(menuWidth).setDuration(250).withEndAction(this::invalidate);
    }

    public void showContent() {
        menuShowing = false;
        above.animate().translationX(0).setDuration(250).withEndAction(() -> {
            if (!menuShowing) behind.setVisibility(INVISIBLE);
            invalidate();
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                int margin = 2 * ViewConfiguration.get(getContext()).getScaledEdgeSlop();
                dragging = slidingEnabled && (menuShowing ? downX >= above.getTranslationX()
                        : touchMode == TOUCHMODE_FULLSCREEN || touchMode == TOUCHMODE_MARGIN && downX <= margin);
                if (dragging && menuShowing) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return dragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && dx > 0 != menuShowing;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return false;
        int action = ev.getActionMasked();
        // The content moves only when the finger lifts; in the library it follows the finger while
        // dragging.
        if (action == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (menuShowing && dx <= 0) showContent();
            else if (!menuShowing && dx > 0) showMenu();
            dragging = false;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) above.getTranslationX();
        if (shadow != null && left > 0) {
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
