/*
 * Plain data holder for one project category: name, id, background and font strings, display order
 * and active flag, each read and written through a getter and setter. Strings start as "" and ints
 * at 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectCategory extends Model_Base {
    String name = "";
    int projectcategoryId;
    /**
     * background and font are free strings with no format checked here.
     */
    String background = "";
    String font = "";
    /**
     * displayorder is only stored; this class does not sort by it.
     */
    int displayorder;
    int active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProjectcategoryId() {
        return projectcategoryId;
    }

    public void setProjectcategoryId(int projectcategoryId) {
        this.projectcategoryId = projectcategoryId;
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
