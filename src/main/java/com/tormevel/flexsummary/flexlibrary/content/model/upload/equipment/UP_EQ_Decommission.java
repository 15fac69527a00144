/*
 * Holds one record of by, catid, a long date, details text, eqid and localId, with accessors that
 * pass values through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_EQ_Decommission extends Model_Base {
    int by;
    /**
     * catid and eqid are plain ints with no lookup here; either reads 0 until set.
     */
    int catid;
    long date;
    /**
     * Starts as "", so getDetails returns empty text, not null, for a new instance.
     */
    String details = "";
    int eqid;
    int localId;

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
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
