/*
 * Carries one locally kept record as fields: a local id, project id, long date and number, owner,
 * submitted value and UP_Photo attachments. Plain accessors read and write these fields with no
 * validation. It has the same shape as UP_FLRA_record without the company id and employee count.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_SO_record extends Model_Base {
    int localId;
    int projectid;
    long date;
    long number;
    int owner;
    int submitted;
    /**
     * Starts null and has only a setter here; because the field is package-private, it can be read
     * only from within this package.
     */
    UP_Photo[] attachments;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    /**
     * Keeps the passed array by reference, so edits to its elements after this call are visible
     * through the record.
     */
    public void setAttachments(UP_Photo[] attachments) {
        this.attachments = attachments;
    }
}
