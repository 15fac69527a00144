/*
 * Holds one record of by, a long date, eqid and localId, which are the fields of
 * UP_EQ_Decommission without catid or details. The accessors store and return values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EQ_Recommission extends Model_Base {
    int by;
    /**
     * All four fields default to 0 on construction, so date reads 0 until setDate is called.
     */
    long date;
    int eqid;
    int localId;

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getEqid() {
        return eqid;
    }

    public void setEqid(int eqid) {
        this.eqid = eqid;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
