/*
 * Stand-in for AndroidResideMenu (com.specyci:residemenu): one entry of a ResideMenu, an icon with
 * a title; callers attach their own click listener and tag.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    /**
     * Only the String-title constructor exists here; the library also takes a title string
     * resource.
     */
    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        this.icon = new ImageView(context);
        addView(this.icon, new LayoutParams(3 * pad, 3 * pad));
        this.title = new TextView(context);
        this.title.setTextColor(Color.WHITE);
        this.title.setTextSize(18);
        this.title.setPadding(pad, 0, 0, 0);
        addView(this.title);
        setIcon(icon);
        setTitle(title);
    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
