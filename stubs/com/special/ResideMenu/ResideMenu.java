/*
 * Stand-in for AndroidResideMenu (com.specyci:residemenu, package com.special.ResideMenu): a side
 * menu behind the activity's view. Opening shrinks the activity's view towards one side and shows
 * the left or right item list; a horizontal swipe opens it, a tap on the shrunk view closes it.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ScrollView[] scrollViews = new ScrollView[2];
    private final LinearLayout[] menus = new LinearLayout[2];
    private final List<View> ignoredViews = new ArrayList<>();
    private final boolean[] swipeDisabled = new boolean[2];
    private final Rect rect = new Rect();
    private View activityView;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean use3D, opened, swipeCandidate, closeOnUp;
    private float downX, downY;

    public ResideMenu(Context context) {
        super(context);
        for (int d = DIRECTION_LEFT; d <= DIRECTION_RIGHT; d++) {
            menus[d] = new LinearLayout(context);
            menus[d].setOrientation(LinearLayout.VERTICAL);
            scrollViews[d] = new ScrollView(context);
            scrollViews[d].addView(menus[d]);
            scrollViews[d].setVisibility(GONE);
            addView(scrollViews[d], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | (d == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT)));
        }
    }

    /** Moves the activity's view into this menu and puts the menu in its place in the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        activityView = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(activityView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int imageResource) {
        setBackgroundResource(imageResource);
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSwipeDirectionDisable(int direction) {
        swipeDisabled[direction] = true;
    }

    /** Touches starting on an ignored view never open the menu (e.g. a signature pad). */
    public void addIgnoredView(View v) {
        if (v != null && !ignoredViews.contains(v)) ignoredViews.add(v);
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    public void addMenuItemAtPosition(ResideMenuItem item, int position) {
        menus[DIRECTION_LEFT].addView(item, position);
    }

    public void setMenuItems(List<ResideMenuItem> items, int direction) {
        menus[direction].removeAllViews();
        for (ResideMenuItem item : items) menus[direction].addView(item);
    }

    public void removeLeftMenuItems() {
        menus[DIRECTION_LEFT].removeAllViews();
    }

    public List<ResideMenuItem> getMenuItems(int direction) {
        List<ResideMenuItem> items = new ArrayList<>();
        for (int i = 0; i < menus[direction].getChildCount(); i++) {
            items.add((ResideMenuItem) menus[direction].getChildAt(i));
        }
        return items;
    }

    public View getLeftMenuView() {
        return scrollViews[DIRECTION_LEFT];
    }

    public View getRightMenuView() {
        return scrollViews[DIRECTION_RIGHT];
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void openMenu(int direction) {
        opened = true;
        scrollViews[direction].setVisibility(VISIBLE);
        scrollViews[1 - direction].setVisibility(GONE);
        if (activityView != null) {
            int w = getScreenWidth();
            // Pivot outside the screen so that the shrunk view slides to the opposite side.
            activityView.setPivotX(direction == DIRECTION_LEFT ? w * 1.5f : w * -0.5f);
            activityView.setPivotY(getResources().getDisplayMetrics().heightPixels * 0.5f);
            activityView.animate().scaleX(scaleValue).scaleY(scaleValue)
                    .rotationY(use3D ? (direction == DIRECTION_LEFT ? -10 : 10) : 0).setDuration(250);
        }
        if (menuListener != null) menuListener.openMenu();
    }

    public void closeMenu() {
        opened = false;
        if (activityView != null) {
            activityView.animate().scaleX(1f).scaleY(1f).rotationY(0).setDuration(250).withEndAction(this::hideMenus);
        } else {
            hideMenus();
        }
        // The listener hears of closing at once here; the library tells it only when the close
        // animation ends.
        if (menuListener != null) menuListener.closeMenu();
    }

    private void hideMenus() {
        if (opened) return;
        scrollViews[DIRECTION_LEFT].setVisibility(GONE);
        scrollViews[DIRECTION_RIGHT].setVisibility(GONE);
    }

    private boolean isIgnored(MotionEvent ev) {
        for (View v : ignoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getX(), (int) ev.getY())) return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                closeOnUp = false;
                if (opened && activityView != null) {
                    activityView.getHitRect(rect);
                    if (rect.contains((int) downX, (int) downY)) {
                        closeOnUp = true;
                        return true;
                    }
                }
                swipeCandidate = !opened && !isIgnored(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (closeOnUp) return true;
                float dx = ev.getX() - downX;
                if (swipeCandidate && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3
                        && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                    swipeCandidate = false;
                    int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                    if (!swipeDisabled[direction]) {
                        openMenu(direction);
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closeOnUp) {
                    closeOnUp = false;
                    closeMenu();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Callers may give the menu views plain ViewGroup.LayoutParams; a FrameLayout needs its own.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) child.setLayoutParams(new LayoutParams(child.getLayoutParams()));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
