package com.tormevel.flexsummary.flextaoverview.pojo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows which card of the pager is selected, as "position / total".
 */
public class ItemsCountView extends AppCompatTextView {

    public ItemsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * oldPosition is not needed for the text; it is part of the pager's selection report.
     */
    public void update(int newPosition, int oldPosition, int total) {
        setText((total == 0 ? 0 : newPosition + 1) + " / " + total);
    }
}
