/*
 * Holds one applicable-equipment link for a risk record: localid, riskid, eqid and lriskid as
 * ints. Every field defaults to 0, and nothing validates the ids.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_Risk_EQ_Applicable extends Model_Base {



    int localid;
    int riskid;
    int eqid;
    /**
     * Independent of riskid, so the two can differ unless callers set both.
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

    public int getEqid() {
        return eqid;
    }

    public void setEqid(int eqid) {
        this.eqid = eqid;
    }

    public int getLriskid() {
        return lriskid;
    }

    public void setLriskid(int lriskid) {
        this.lriskid = lriskid;
    }
}
