/*
 * Holds one numbered step of text tied to a jrmid, with a plain getter and setter for each field.
 * Nothing here orders steps or checks that step numbers are unique within a jrmid. details
 * defaults to "" and the ints to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_steps extends Model_Base {
    String details = "";
    int active;
    int jrmid;
    int jrmstepsId;
    int step;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getJrmstepsId() {
        return jrmstepsId;
    }

    public void setJrmstepsId(int jrmstepsId) {
        this.jrmstepsId = jrmstepsId;
    }

    public int getStep() {
        return step;
    }

    /**
     * Any int is stored, including 0 or a number already used by another step.
     */
    public void setStep(int step) {
        this.step = step;
    }
}
