/*
 * Holds one SEC_CPatrol entry with its id, projectid, name, start and end strings, display order,
 * a lone value and an active flag. All accessors pass values straight through, so ordering or
 * format rules between fields are not enforced in this class.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.security;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SEC_CPatrol extends Model_Base {
    int cppatrolId;
    int projectid;
    String name = "";
    /**
     * start and end are plain strings starting at ""; they are never parsed, and no check ensures
     * start comes before end.
     */
    String start = "";
    String end = "";
    int displayorder;
    /**
     * lone is an int, not a boolean, so any int value is accepted and 0 is read until set.
     */
    int lone;
    /**
     * Same 0 default and unchecked int range as lone.
     */
    int active;

    public int getCppatrolId() {
        return cppatrolId;
    }

    public void setCppatrolId(int cppatrolId) {
        this.cppatrolId = cppatrolId;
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

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getLone() {
        return lone;
    }

    public void setLone(int lone) {
        this.lone = lone;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
