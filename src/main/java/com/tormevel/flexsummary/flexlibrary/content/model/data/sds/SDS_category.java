/*
 * Holds one SDS_category entry with an id, name, description, background, font and active flag.
 * Every accessor is a direct read or write of its field, so callers get back exactly what was last
 * stored.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sds;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SDS_category extends Model_Base {
    int sdscategoryId;
    String name = "";
    String description = "";
    /**
     * Background and font are kept as raw strings starting at ""; this class never parses or
     * checks their format, so any text, empty or null, is accepted.
     */
    String background = "";
    String font = "";
    /**
     * An int, not a boolean, so setActive accepts any int value and the field reads 0 on a new
     * object.
     */
    int active;

    public int getSdscategoryId() {
        return sdscategoryId;
    }

    public void setSdscategoryId(int sdscategoryId) {
        this.sdscategoryId = sdscategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
