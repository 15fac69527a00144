/*
 * Mirrors the nine values of a UP_PCD_Read in a Model_Base subclass. init copies them all at once,
 * or they can be set one by one through the accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.pcd;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.pcd.UP_PCD_Read;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a UP_PCD_Read record, filled by init or from the server JSON.
 */
public class UP_PCD_read_m extends Model_Base {
    /**
     * signature and version have no initial value, so their getters return null until init or a
     * setter assigns them.
     */
    String signature;
    int localId;
    int companyid;
    long date;
    int docid;
    int employeeid;
    /**
     * read and submitted are ints, not booleans, so whatever int the source holds is copied as is.
     */
    int read;
    int submitted;
    String version;

    /**
     * Overwrites every field from r's getters in one pass, so values set earlier through setters
     * are lost. A null r throws NullPointerException at the first getter call, before any field
     * changes.
     */
    public void init(UP_PCD_Read r) {
        signature = r.getSignature();
        localId = r.getLocalId();
        companyid = r.getCompanyid();
        date = r.getDate();
        docid = r.getDocid();
        employeeid = r.getEmployeeid();
        read = r.getRead();
        submitted = r.getSubmitted();
        version = r.getVersion();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
