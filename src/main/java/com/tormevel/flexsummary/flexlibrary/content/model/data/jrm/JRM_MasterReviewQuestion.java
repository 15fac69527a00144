/*
 * Holds one review question as package-private fields, each with a getter and setter. No method
 * checks or converts a value, so whatever is written is read back unchanged. Strings start as ""
 * and ints as 0, so a record that was never filled reads as blank rather than null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterReviewQuestion extends Model_Base {
    /**
     * The "" default lasts only until setName(null) is called, because the setter stores null as
     * given.
     */
    String name = "";
    int irreviewquestionId;
    int active;
    int displayorder;
    String module = "";
    int reviewid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIrreviewquestionId() {
        return irreviewquestionId;
    }

    public void setIrreviewquestionId(int irreviewquestionId) {
        this.irreviewquestionId = irreviewquestionId;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getReviewid() {
        return reviewid;
    }

    public void setReviewid(int reviewid) {
        this.reviewid = reviewid;
    }
}
