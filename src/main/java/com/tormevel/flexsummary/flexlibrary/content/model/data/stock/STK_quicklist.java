/*
 * Holds one STK_quicklist entry with its quicklistId, projectid, name, display order and active
 * flag through direct getters and setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class STK_quicklist extends Model_Base {
    int quicklistId;
    /**
     * projectid is stored as given; no check ties it to any project record in this class.
     */
    int projectid;
    String name = "";
    int displayorder;
    /**
     * An int, not a boolean, so any int value is accepted and 0 is read until set.
     */
    int active;

    public int getQuicklistId() {
        return quicklistId;
    }

    public void setQuicklistId(int quicklistId) {
        this.quicklistId = quicklistId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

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
}
