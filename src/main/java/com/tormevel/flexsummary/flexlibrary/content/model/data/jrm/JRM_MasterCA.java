/*
 * Bean for a custom answer with jrmcustomanswerId, name, active, displayorder and qid. Each setter
 * writes its field directly, and each getter returns it.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Synced data record, filled from the server JSON (keys are the field names) or from its local table.
 */
public class JRM_MasterCA extends Model_Base {
    int jrmcustomanswerId;
    /**
     * name starts as "", so an unfilled record returns an empty string, not null.
     */
    String name = "";
    int active;
    /**
     * displayorder is unchecked, so equal values are allowed.
     */
    int displayorder;
    /**
     * qid is a plain int that reads 0 until set. Nothing here checks it against any other record.
     */
    int qid;

    public int getJrmcustomanswerId() {
        return jrmcustomanswerId;
    }

    public void setJrmcustomanswerId(int jrmcustomanswerId) {
        this.jrmcustomanswerId = jrmcustomanswerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
