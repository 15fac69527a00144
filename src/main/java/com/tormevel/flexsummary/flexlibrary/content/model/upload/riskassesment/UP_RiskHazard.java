/*
 * Holds one hazard link for a risk record: localid, riskid, rrhazardid and lriskid as ints. Each
 * defaults to 0, and the accessors only read or replace them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_RiskHazard extends Model_Base {


    int localid;
    int riskid;
    int rrhazardid;
    /**
     * Kept apart from riskid, and no setter keeps the two in step.
     */
    int lriskid;

    public int getLocalid() {
        return localid;
    }

    public void setLocalid(int localid) {
        this.localid = localid;
    }

    public int getRiskid() {
        return riskid;
    }

    public void setRiskid(int riskid) {
        this.riskid = riskid;
    }

    public int getRrhazardid() {
        return rrhazardid;
    }

    public void setRrhazardid(int rrhazardid) {
        this.rrhazardid = rrhazardid;
    }

    public int getLriskid() {
        return lriskid;
    }

    public void setLriskid(int lriskid) {
        this.lriskid = lriskid;
    }
}
