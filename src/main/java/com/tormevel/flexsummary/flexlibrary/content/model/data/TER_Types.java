/*
 * Holds one category entry with a categoryId, name, billable value, display order, background and
 * font strings, and an active value. The accessors only store and return. All strings default to
 * "" and all ints to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class TER_Types extends Model_Base {
    int categoryId;
    String name = "";
    /**
     * Kept as a String, not a boolean, so callers compare its text; this class does not interpret
     * it.
     */
    String billable = "";
    int displayorder;
    /**
     * background and font are stored as free text, and nothing here parses or checks their format.
     */
    String background = "";
    String font = "";
    int active;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
