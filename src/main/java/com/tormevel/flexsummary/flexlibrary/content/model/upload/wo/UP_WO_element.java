/*
 * Holds one element: name, description, status, a long completedate, woid, lwoid and a local id,
 * with plain accessors and no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_WO_element extends Model_Base {
    /**
     * status and completedate are set separately, and changing one never updates the other. An
     * element can therefore hold any status with completedate 0.
     */
    int status;
    long completedate;
    /**
     * name and description both default to "", and are never null unless a setter passes null.
     */
    String description = "";
    int localId;
    String name = "";
    int woid;
    int lwoid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWoid() {
        return woid;
    }

    public void setWoid(int woid) {
        this.woid = woid;
    }

    public int getLwoid() {
        return lwoid;
    }

    public void setLwoid(int lwoid) {
        this.lwoid = lwoid;
    }
}
