/*
 * Stand-in for aakira's expandable-layout (com.github.aakira.expandablelayout): callbacks around
 * an ExpandableLinearLayout opening and closing.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
