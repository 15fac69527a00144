/*
 * Maps named menu layouts to menu resource ids, and keeps a lazily created shared instance and the
 * last menu handed to it in static fields. getMenuId and setMenuResetVisible are stateless
 * helpers. getMenuSelector creates the instance on its first call, and finish clears the instance
 * and the stored menu, so the next getMenuSelector call builds a new one.
 */
package com.tormevel.flexsummary.utils;

import android.view.Menu;
import android.view.MenuItem;

import com.tormevel.flexsummary.R;

public class MenuController {
    public enum menuConfigurations {
        STANDARD_SCREEN_SEARCH_NEW,
        STANDARD_RESET_NEW,
        M_EQI,
        M_MEQI,
        STANDARD_SEARCH_FILTER_SWITCH,
        STANDARD_SCREEN_IDCARD,
        STANDARD_SCREEN_SEARCH_BARCODE,
    }

    private static boolean DEBUG_HIDE_SYNC_ICON = false;

    private static MenuController mRef = null;
    private static boolean mDisplaySync = false;
    private static Menu mMenu = null;
    private static Menu mMenuAbs = null;


    /**
     * Get the resource ID of the menu required.
     */
    public static int getMenuId(menuConfigurations action) {
        // A null action throws NullPointerException at the switch. The default branch returns the
        // same menu as STANDARD_SCREEN_SEARCH_NEW.
        switch (action) {
            case STANDARD_SCREEN_SEARCH_NEW:
                return R.menu.menu_standard_search;
            case STANDARD_SCREEN_SEARCH_BARCODE:
                return R.menu.menu_standard_search_barcode;
            case STANDARD_RESET_NEW:
                return R.menu.menu_home_reset;
            case STANDARD_SEARCH_FILTER_SWITCH:
                return R.menu.menu_dual_stock;
            case M_EQI:
                return R.menu.menu_eqi;
            case M_MEQI:
                return R.menu.menu_meqi;
            case STANDARD_SCREEN_IDCARD:
                return R.menu.menu_id_cards;
            default:
                return R.menu.menu_standard_search;
        }

    }

    /**
     * The menu must contain the reset-filters item; otherwise findItem returns null and setVisible
     * throws NullPointerException.
     */
    public static void setMenuResetVisible(Menu menu, boolean visible) {
        MenuItem item = menu.findItem(R.id.menu_reset_search_filters);
        item.setVisible(visible);
    }

    /**
     * Stores the menu in a static field, so it is shared by every caller rather than held per
     * instance.
     */
    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    /**
     * Synchronized, so two threads calling at once cannot each create their own instance.
     */
    public static synchronized MenuController getMenuSelector() {
        if (mRef == null) {
            mRef = new MenuController();
        }
        return mRef;
    }

    /**
     * Reports the static flag, which starts false and is not changed anywhere in this class.
     */
    public boolean isSyncIconVisible() {
        return mDisplaySync;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Throwing here stops the shared instance from being copied through clone.
        throw new CloneNotSupportedException();
    }

    /**
     * Clears the shared instance and the stored menu; mDisplaySync keeps its value.
     */
    public static void finish() {
        if (mRef != null) {
            mRef = null;
        }

        if (mMenu != null) {
            mMenu = null;
        }
    }

    /**
     * Clears the static fields whenever the collector finalizes any instance, the shared one
     * included.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        finish();
    }
}
