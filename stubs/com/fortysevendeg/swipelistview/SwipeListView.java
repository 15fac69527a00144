/*
 * Stand-in for 47deg's SwipeListView (com.fortysevendeg.swipelistview): a ListView whose rows can be
 * swiped open to show actions behind them. A row is a ViewGroup whose first child is the back view
 * and whose last child is the front view laid over it; opening slides the front view aside (to the
 * left keeps offsetLeft of it on screen, to the right keeps offsetRight).
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView {
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    /** Open rows by position; the value tells whether the row was opened to the right. */
    private final SparseBooleanArray opened = new SparseBooleanArray();
    private BaseSwipeListViewListener listener;
    private int swipeMode = SWIPE_MODE_BOTH;
    private float offsetLeft, offsetRight, downX, downY;
    private long animationTime = 200;
    private boolean openOnLongPress, swiping;
    private int downPosition = INVALID_POSITION;

    /**
     * XML swipe attributes are not read, unlike the library, which takes the front and back view
     * ids, mode and offsets from them; only the setters change these here.
     */
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /** Only the reveal action (0) exists here. */
    public void setSwipeActionLeft(int action) {
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        this.openOnLongPress = openOnLongPress;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        opened.clear();
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            public int getCount() { return adapter.getCount(); }
            public Object getItem(int p) { return adapter.getItem(p); }
            public long getItemId(int p) { return adapter.getItemId(p); }
            public boolean hasStableIds() { return adapter.hasStableIds(); }
            public int getViewTypeCount() { return adapter.getViewTypeCount(); }
            public int getItemViewType(int p) { return adapter.getItemViewType(p); }
            public boolean isEnabled(int p) { return adapter.isEnabled(p); }
            public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
            public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
            public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }

            public View getView(int position, View convertView, ViewGroup parent) {
                View row = adapter.getView(position, convertView, parent);
                bindRow(row, position);
                return row;
            }
        });
    }

    private View front(View row) {
        return row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1
                ? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : null;
    }

    private void bindRow(View row, final int position) {
        View front = front(row);
        if (front == null) return;
        front.animate().cancel();
        front.setTranslationX(opened.indexOfKey(position) >= 0 ? openedX(row, opened.get(position)) : 0);
        if (listener != null) {
            front.setOnClickListener(v -> listener.onClickFrontView(position));
            ((ViewGroup) row).getChildAt(0).setOnClickListener(v -> listener.onClickBackView(position));
        }
        front.setOnLongClickListener(openOnLongPress ? v -> {
            openAnimate(position);
            return true;
        } : null);
        if (!openOnLongPress) front.setLongClickable(false);
    }

    private float openedX(View row, boolean right) {
        return right ? row.getWidth() - offsetRight : offsetLeft - row.getWidth();
    }

    private View rowAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    /** Opens a row to the left, as a click on a front view would. */
    public void openAnimate(int position) {
        open(position, false);
    }

    private void open(int position, boolean right) {
        if (listener != null) listener.onStartOpen(position, 0, right);
        opened.put(position, right);
        View row = rowAt(position);
        View front = row == null ? null : front(row);
        if (front != null) front.animate().translationX(openedX(row, right)).setDuration(animationTime);
        if (listener != null) listener.onOpened(position, right);
    }

    public void closeAnimate(int position) {
        if (opened.indexOfKey(position) < 0) return;
        boolean right = opened.get(position);
        if (listener != null) listener.onStartClose(position, right);
        opened.delete(position);
        View row = rowAt(position);
        View front = row == null ? null : front(row);
        if (front != null) front.animate().translationX(0).setDuration(animationTime);
        if (listener != null) listener.onClosed(position, right);
    }

    public void closeOpenedItems() {
        while (opened.size() > 0) closeAnimate(opened.keyAt(0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeMode != SWIPE_MODE_NONE
                && downPosition != INVALID_POSITION) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                // The list stops its own tap, long-press and scroll tracking of this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        float dx = ev.getX() - downX;
        View row = rowAt(downPosition);
        View front = row == null ? null : front(row);
        boolean isOpen = opened.indexOfKey(downPosition) >= 0;
        if (action == MotionEvent.ACTION_MOVE && front != null && !isOpen && allowed(dx > 0)) {
            front.setTranslationX(dx);
            if (listener != null) listener.onMove(downPosition, dx);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            if (isOpen) {
                if (action == MotionEvent.ACTION_UP && (dx > 0) != opened.get(downPosition)) closeAnimate(downPosition);
            } else if (action == MotionEvent.ACTION_UP && allowed(dx > 0) && row != null && Math.abs(dx) > row.getWidth() / 4f) {
                open(downPosition, dx > 0);
            } else if (front != null) {
                front.animate().translationX(0).setDuration(animationTime);
            }
        }
        return true;
    }

    private boolean allowed(boolean right) {
        return swipeMode == SWIPE_MODE_BOTH || swipeMode == (right ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT);
    }
}
