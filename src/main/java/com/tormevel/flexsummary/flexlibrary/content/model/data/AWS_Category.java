/*
 * Plain data holder for one category record: a name, display order, active flag, background and
 * font strings, and its own id, each with a getter and setter. String fields start empty and ints
 * start at 0, so getters return "" or 0 until a setter changes them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class AWS_Category extends Model_Base {
    String name = "";
    int displayorder;
    /**
     * Stored as any int; nothing here checks or interprets the value.
     */
    int active;
    String background = "";
    String font = "";
    int awscategoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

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

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAwscategoryId() {
        return awscategoryId;
    }

    public void setAwscategoryId(int awscategoryId) {
        this.awscategoryId = awscategoryId;
    }
}
