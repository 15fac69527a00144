/*
 * Holds one category entry with a name, wocategoryId, description, display order, background and
 * font strings, an active value and a link value. The accessors store and return fields unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class WorkOrderCatgeory extends Model_Base {
    /**
     * name and wocategoryId are public, so any class can read or change them directly, bypassing
     * setName and setWocategoryId. The remaining fields are package-private and can be reached
     * from outside this package only through the accessors.
     */
    public String name = "";
    public int wocategoryId;
    String description = "";
    int displayorder;
    String background = "";
    String font = "";
    int active;
    /**
     * An int that defaults to 0, and this class attaches no check to it.
     */
    int link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWocategoryId() {
        return wocategoryId;
    }

    public void setWocategoryId(int wocategoryId) {
        this.wocategoryId = wocategoryId;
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

    public int getLink() {
        return link;
    }

    public void setLink(int link) {
        this.link = link;
    }
}
