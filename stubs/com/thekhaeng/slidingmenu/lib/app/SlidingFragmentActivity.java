/*
 * Stand-in for thekhaeng's AndroidX port of SlidingMenu (com.thekhaeng.slidingmenu.lib.app): an
 * AppCompatActivity whose window content is a SlidingMenu; setContentView fills the sliding
 * content and setBehindContentView the menu behind it.
 */
package com.thekhaeng.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.thekhaeng.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
        return slidingMenu;
    }

    private void attach() {
        if (getSlidingMenu().getParent() == null) super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        attach();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    /**
     * Nothing here checks that both views were set; the library throws after onCreate when
     * setBehindContentView was never called.
     */
    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
        attach();
    }
}
