/*
 * Holds one step entry with a cleanstepId, name, category, display order, active value and
 * projectid. The accessors store and return fields unchanged, with the name starting as "" and all
 * ints as 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class CLS_Step extends Model_Base {
    int cleanstepId;
    String name = "";
    /**
     * category and projectid are bare ints that this class neither resolves nor checks, so a 0
     * cannot be told apart from an unset value.
     */
    int category;
    int displayorder;
    int active;
    int projectid;

    public int getCleanstepId() {
        return cleanstepId;
    }

    public void setCleanstepId(int cleanstepId) {
        this.cleanstepId = cleanstepId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }
}
