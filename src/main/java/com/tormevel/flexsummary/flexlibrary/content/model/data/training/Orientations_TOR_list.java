/*
 * Holds one record as package-private fields with getter and setter pairs, extending Model_Base.
 * The setters assign without validation, so zero, negative or null values are kept as given.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Orientations_TOR_list extends Model_Base {
    String type = "";
    int inductionlistId;
    int projectid;
    /**
     * type and extra are initialised to "", so their getters never return null unless a setter was
     * passed null.
     */
    String extra = "";
    /**
     * duration and expiry are ints with no unit carried in the type, and a new instance reads 0
     * for both until the setters run.
     */
    int duration;
    int expiry;
    int active;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getInductionlistId() {
        return inductionlistId;
    }

    public void setInductionlistId(int inductionlistId) {
        this.inductionlistId = inductionlistId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
