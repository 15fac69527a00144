/*
 * Holds one record of five int fields, each with a getter/setter pair that only stores or returns
 * the value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class JRM_PreStart extends Model_Base {
    int jrmprestartId;
    int jrmid;
    int preid;
    /**
     * result is an int with no range check: any value set is returned as is, and an unset instance
     * reports 0.
     */
    int result;
    int active;

    public int getJrmprestartId() {
        return jrmprestartId;
    }

    public void setJrmprestartId(int jrmprestartId) {
        this.jrmprestartId = jrmprestartId;
    }


    public int getJrmid() {
        return jrmid;
    }

    public void setJrmid(int jrmid) {
        this.jrmid = jrmid;
    }

    public int getPreid() {
        return preid;
    }

    public void setPreid(int preid) {
        this.preid = preid;
    }


    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
