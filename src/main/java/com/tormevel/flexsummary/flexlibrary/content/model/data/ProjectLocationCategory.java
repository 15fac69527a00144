/*
 * Plain data holder for one location category: name, id, background and font strings, display
 * order and active flag, each with a getter and setter. Strings default to "" and ints to 0, so
 * getters never return null unless a setter was given null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectLocationCategory extends Model_Base {
    String name = "";
    int locationcategoryId;
    String background = "";
    String font = "";
    int displayorder;
    /**
     * active is any int; this class neither filters nor checks it.
     */
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLocationcategoryId() {
        return locationcategoryId;
    }

    public void setLocationcategoryId(int locationcategoryId) {
        this.locationcategoryId = locationcategoryId;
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
}
