/*
 * Holds one PPE entry for a risk record: a local id, a risk id, a second lriskid field, a ppeid
 * and a name. Accessors only read or replace fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_PPE extends Model_Base {


    int localid;
    int riskid;
    /**
     * Starts as the empty string, so getName returns "" rather than null until set.
     */
    String name = "";
    int ppeid;
    /**
     * Stored independently of riskid; setting either leaves the other unchanged.
     */
    int lriskid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getPpeid() {
        return ppeid;
    }

    public void setPpeid(int ppeid) {
        this.ppeid = ppeid;
    }

    public int getLriskid() {
        return lriskid;
    }

    public void setLriskid(int lriskid) {
        this.lriskid = lriskid;
    }
}
