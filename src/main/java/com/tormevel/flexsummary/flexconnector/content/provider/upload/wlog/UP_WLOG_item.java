/*
 * Realm model for one locally stored log entry, keyed by localId and holding plain int and float
 * fields with matching getters and setters.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.wlog;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UP_WLOG_item extends RealmObject {

    /**
     * Realm enforces uniqueness on this field, so two objects stored with the same localId cannot
     * coexist. Inserting a duplicate with copyToRealm throws.
     */
    @PrimaryKey
    int localId;
    int companyid;
    int employeeid;
    int projectid;
    int typeid;
    int date;

    float value;
    int submit;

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

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getSubmit() {
        return submit;
    }

    public void setSubmit(int submit) {
        this.submit = submit;
    }
}
