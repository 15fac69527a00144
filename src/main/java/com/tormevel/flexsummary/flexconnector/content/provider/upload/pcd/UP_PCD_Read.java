/*
 * Realm model for one record keyed by localId. It holds company, employee and document ids, a date
 * as a long, signature and version strings, and read and submitted int fields, all reached through
 * plain getters and setters.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.pcd;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UP_PCD_Read extends RealmObject {

    int companyid;
    int employeeid;
    int docid;
    long date;
    String signature;
    String version;
    /**
     * Realm enforces uniqueness on this field, so two stored objects cannot share a localId.
     */
    @PrimaryKey
    int localId;
    int read;
    int submitted;

    /**
     * Realm needs this public no-argument constructor; it starts version as an empty string rather
     * than null, while signature still starts as null.
     */
    public UP_PCD_Read() {
        this.version = "";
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

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
