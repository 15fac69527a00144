/*
 * Holds one record made of int fields, exposed through getter/setter pairs that store or return
 * values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_PPE extends Model_Base {
    int jrmppeId;
    int jrmid;
    int masterid;
    int active;
    int displayorder;

    /**
     * getJrmppeid/setJrmppeid and getJrmppeId/setJrmppeId both read and write the same jrmppeId
     * field, so each pair sees the other's writes.
     */
    public int getJrmppeid() {
        return jrmppeId;
    }

    public void setJrmppeid(int jrmppeId) {
        this.jrmppeId = jrmppeId;
    }

    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getJrmppeId() {
        return jrmppeId;
    }

    public void setJrmppeId(int jrmppeId) {
        this.jrmppeId = jrmppeId;
    }
}
