/*
 * Stand-in for aakira's expandable-layout (com.github.aakira.expandablelayout): a LinearLayout that
 * starts collapsed (hidden) and is shown by expand() and hidden by collapse(), telling its listener.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Nothing is animated here, unlike the library, which animates the height; all four callbacks
     * fire at once.
     */
    public void expand() {
        if (listener != null) {
            listener.onPreOpen();
            listener.onAnimationStart();
        }
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onOpened();
            listener.onAnimationEnd();
        }
    }

    public void collapse() {
        if (listener != null) {
            listener.onPreClose();
            listener.onAnimationStart();
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onClosed();
            listener.onAnimationEnd();
        }
    }
}
