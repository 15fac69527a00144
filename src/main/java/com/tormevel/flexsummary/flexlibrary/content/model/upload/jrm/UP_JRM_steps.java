/*
 * Holds one step line with a local id, a jrmid, a display order value and details text, plus a
 * copy constructor for duplicating an entry.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_steps extends Model_Base {


    int localId;
    int jrmid;
    /**
     * Plain int; nothing here sorts or checks steps by this value.
     */
    int display;
    /**
     * No initialiser, so it is null until set or copied.
     */
    String details;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    /**
     * Needed explicitly because declaring the copy constructor removes Java's implicit no-argument
     * constructor.
     */
    public UP_JRM_steps() {
    }

    /**
     * Copies only the four fields declared here, reading them directly rather than through
     * getters. Passing null throws NullPointerException, and the copy shares the same details
     * String.
     */
    public UP_JRM_steps(UP_JRM_steps det) {
        this.localId = det.localId;
        this.jrmid = det.jrmid;
        this.display = det.display;
        this.details = det.details;
    }
}
