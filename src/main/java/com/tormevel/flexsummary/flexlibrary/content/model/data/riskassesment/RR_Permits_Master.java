/*
 * Holds one permit master row: an id, name, description, int display order and active value, and
 * background and font strings, each behind a plain getter and setter. No value is checked or
 * converted, so background and font reach callers exactly as stored. Strings default to "" and
 * ints to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class RR_Permits_Master extends Model_Base {
    int active;
    String background = "";
    String description = "";
    /**
     * Any int is accepted and equal values across permits are not prevented, so their relative
     * order is left to whoever sorts them.
     */
    int displayorder;
    String font = "";
    String name = "";
    int rrpermitsId;

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRrpermitsId() {
        return rrpermitsId;
    }

    public void setRrpermitsId(int rrpermitsId) {
        this.rrpermitsId = rrpermitsId;
    }
}
