/*
 * Holds one SEC_CCheckpoint entry: its cpcheckpointId, a numeric category and a separate catname
 * string, a name, projectid, display order, active flag and background and font strings. Getters
 * and setters are direct field access with no checks, and no method keeps one field in step with
 * another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SEC_CCheckpoint extends Model_Base {
    int cpcheckpointId;
    /**
     * category (an int) and catname (a String) are stored independently, so changing one through
     * its setter leaves the other as it was.
     */
    int category;
    String name = "";
    /**
     * Defaults to 0 like the other ints until setProjectid is called.
     */
    int projectid;
    String catname = "";
    int displayorder;
    int active;
    /**
     * Kept as raw strings starting at ""; nothing here parses or checks them.
     */
    String background = "";
    String font = "";

    public int getCpcheckpointId() {
        return cpcheckpointId;
    }

    public void setCpcheckpointId(int cpcheckpointId) {
        this.cpcheckpointId = cpcheckpointId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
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
