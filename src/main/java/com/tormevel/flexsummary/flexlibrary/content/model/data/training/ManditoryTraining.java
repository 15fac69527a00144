/*
 * Holds one record's values as package-private fields, each with a getter and setter, on top of
 * Model_Base. The setters store whatever they receive without checks, so a new instance reads 0
 * for every int and "" for every string until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ManditoryTraining extends Model_Base {
    int mandatorytrainingId;
    int projectid;
    /**
     * modules is kept as one String, not a collection; setModules(null) replaces the "" default,
     * and getModules then returns null.
     */
    String modules = "";
    String description = "";
    int groupid;
    int active;

    public int getMandatorytrainingId() {
        return mandatorytrainingId;
    }

    public void setMandatorytrainingId(int mandatorytrainingId) {
        this.mandatorytrainingId = mandatorytrainingId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
