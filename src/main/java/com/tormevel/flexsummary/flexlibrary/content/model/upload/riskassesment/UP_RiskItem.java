/*
 * Holds one item's details text with the ints localid, lriskid, riskid, riskitemid, submitted and
 * type, each behind a setter and getter that only assign and return.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.riskassesment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_RiskItem extends Model_Base {
    /**
     * details starts as an empty string and is the only text field. It holds whatever the setter
     * receives, with no length or content check.
     */
    String details = "";
    /**
     * The accessors for this field are spelled getLocalid and setLocalid, so code written against
     * getLocalId, as on most of these records, will not compile against this class.
     */
    int localid;
    /**
     * lriskid, riskid and riskitemid are independent ints that all start at 0.
     */
    int lriskid;
    int riskid;
    int riskitemid;
    int submitted;
    int type;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getLocalid() {
        return localid;
    }

    public void setLocalid(int localid) {
        this.localid = localid;
    }

    public int getLriskid() {
        return lriskid;
    }

    public void setLriskid(int lriskid) {
        this.lriskid = lriskid;
    }

    public int getRiskid() {
        return riskid;
    }

    public void setRiskid(int riskid) {
        this.riskid = riskid;
    }

    public int getRiskitemid() {
        return riskitemid;
    }

    public void setRiskitemid(int riskitemid) {
        this.riskitemid = riskitemid;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
