/*
 * Holds one training link for a risk record as five ints with getters and setters. It has the same
 * fields as the accountability, affected-party and permit classes but extends only Model_Base, so
 * code handling one of them cannot take another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_RiskTraining extends Model_Base {


    int localid;
    int lriskid;
    int rrid;
    int masterid;
    /**
     * Reads 0 until set and takes any int without a check.
     */
    int submitted;

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getLocalid() {
        return localid;
    }

    public void setLocalid(int localid) {
        this.localid = localid;
    }

    public int getRrid() {
        return rrid;
    }

    public void setRrid(int rrid) {
        this.rrid = rrid;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getLriskid() {
        return lriskid;
    }

    public void setLriskid(int lriskid) {
        this.lriskid = lriskid;
    }
}
