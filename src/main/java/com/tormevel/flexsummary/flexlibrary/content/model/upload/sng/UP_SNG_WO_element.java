/*
 * Holds one element with a name, a description, a status, a completion date and the ints localId,
 * lwoid and woid, each behind a plain accessor.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SNG_WO_element extends Model_Base {
    /**
     * completedate stays 0 until set, and nothing here sets it when status changes, so the caller
     * must update both together.
     */
    long completedate;
    String description = "";
    int localId;
    int lwoid;
    String name = "";
    /**
     * status is a bare int with no values defined or checked here.
     */
    int status;
    int woid;

    public long getCompletedate() {
        return completedate;
    }

    public void setCompletedate(long completedate) {
        this.completedate = completedate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }
}
