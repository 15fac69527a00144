/*
 * Stores one record's fields with getter and setter pairs on top of Model_Base, with no checks in
 * any setter.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Orientations_TOR_Type extends Model_Base {
    int tortypeId;
    int projectid;
    int typeid;
    /**
     * name defaults to "" rather than null.
     */
    String name = "";
    /**
     * enabled and active are separate ints and nothing here ties one to the other, so a record can
     * hold any combination, for example enabled 1 with active 0.
     */
    int enabled;
    int active;

    public int getTortypeId() {
        return tortypeId;
    }

    public void setTortypeId(int tortypeId) {
        this.tortypeId = tortypeId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
