/*
 * Holds one signature as text with its time, a type code and the ints localid, lwoid and woid,
 * each behind an accessor that only assigns or returns.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SNG_WO_Signature extends Model_Base {
    /**
     * As in UP_RiskItem, the accessors are spelled getLocalid and setLocalid rather than
     * getLocalId.
     */
    int localid;
    /**
     * lwoid and woid are stored apart and set independently. Setting one leaves the other at its
     * old value, or 0 if it was never set.
     */
    int lwoid;
    String signature = "";
    /**
     * time is a long and type is an int code with no values defined here.
     */
    long time;
    int type;
    int woid;

    public int getLocalid() {
        return localid;
    }

    public void setLocalid(int localid) {
        this.localid = localid;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
