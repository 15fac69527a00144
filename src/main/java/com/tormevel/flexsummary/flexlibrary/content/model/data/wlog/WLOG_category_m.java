/*
 * Holds a read-only copy of a category's values. Outside its package the fields can only be filled
 * by init, which copies all seven values from an STD_WLOG_category, and the getters then return
 * the copied values.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.wlog;

import com.tormevel.flexsummary.flexconnector.content.provider.data.wlog.STD_WLOG_category;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WLOG_category_m extends Model_Base {
    int categoryId;
    String name = "";
    String uom = "";
    String background = "";
    String font = "";
    int displayorder;
    int active;

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getUom() {
        return uom;
    }

    public String getBackground() {
        return background;
    }

    public String getFont() {
        return font;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public int getActive() {
        return active;
    }

    /**
     * d must not be null, or the first getter call throws NullPointerException. Calling init again
     * overwrites every field, and before any call the getters return 0 or "".
     */
    public void init(STD_WLOG_category d) {
        categoryId = d.getCategoryId();
        name = d.getName();
        uom = d.getUom();
        background = d.getBackground();
        font = d.getFont();
        displayorder = d.getDisplayorder();
        active = d.getActive();
    }
}
