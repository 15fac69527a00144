/*
 * Mutable bean for a category row. It holds a name, flracategoryId, displayorder, an int active
 * value and two style strings, each with a plain getter and setter that store values unchecked.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.flra;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class STD_FLRA_category extends Model_Base {
    String name = "";
    int flracategoryId;
    int displayorder;
    /**
     * active is an int, so any value given to setActive, for example 5 or -1, is stored as given,
     * and nothing here maps it to true or false.
     */
    int active;
    /**
     * background and font start as empty strings, not null, so an unfilled record returns "" from
     * their getters. Their setters make no null check, so passing null does replace the default.
     */
    String background = "";
    String font = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlracategoryId() {
        return flracategoryId;
    }

    public void setFlracategoryId(int flracategoryId) {
        this.flracategoryId = flracategoryId;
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
}
