/*
 * Stand-in for Ramotion's expanding-collection (com.ramotion.expandingcollection): a horizontal pager
 * of cards. Tapping a card (outside its head) expands it to show its list; collapse() folds it back.
 */
package com.ramotion.expandingcollection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class ECPagerView extends FrameLayout {
    public interface OnCardSelectedListener {
        void cardSelected(int newPosition, int oldPosition, int totalElements);
    }

    private final ViewPager pager;
    private int current;

    public ECPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPagerViewAdapter(ECPagerViewAdapter adapter) {
        pager.setAdapter(adapter);
    }

    public void setOnCardSelectedListener(final OnCardSelectedListener listener) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                collapse();
                int old = current;
                current = position;
                listener.cardSelected(position, old, pager.getAdapter().getCount());
            }
        });
    }

    /** Folds an expanded card; returns false when no card was expanded. */
    public boolean collapse() {
        boolean collapsed = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            collapsed |= setExpanded((ViewGroup) pager.getChildAt(i), false);
        }
        return collapsed;
    }

    static boolean setExpanded(ViewGroup card, boolean expand) {
        View list = card.getChildAt(1);
        boolean change = (list.getVisibility() == VISIBLE) != expand;
        // Expanding or folding only switches the list's visibility here, with none of the
        // library's card animation.
        list.setVisibility(expand ? VISIBLE : GONE);
        return change;
    }
}
