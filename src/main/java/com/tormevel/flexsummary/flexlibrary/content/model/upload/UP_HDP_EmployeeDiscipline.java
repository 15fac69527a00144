/*
 * Holds one employee discipline record for upload, with its attached photos in files, and exposes
 * each field through a plain getter and setter. Nothing here validates values or links fields to
 * one another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;

public class UP_HDP_EmployeeDiscipline extends Model_Base {


    int localId;
    int employeeid;
    int projectid;
    int typeid;
    int categoryid;
    String details = "";
    /**
     * date and lastSync are longs, while the other scalar fields are ints.
     */
    long date;
    /**
     * by is a field of its own, separate from employeeid, so getBy and getEmployeeid can return
     * different ids.
     */
    int by;
    /**
     * exported, companyid, lastSync, masterid and app are set to 0 explicitly, the same value Java
     * gives the ints left uninitialized.
     */
    int exported = 0;
    int companyid = 0;
    /**
     * Stays null until setFiles is called, and getFiles returns the stored array itself, not a
     * copy.
     */
    UP_Photo[] files;
    long lastSync = 0;

    int masterid = 0;
    /**
     * apitype and submitted are raw ints with no range check here.
     */
    int apitype;
    int submitted;
    int app = 0;

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public int getApitype() {
        return apitype;
    }

    public void setApitype(int apitype) {
        this.apitype = apitype;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public UP_Photo[] getFiles() {
        return files;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public void setFiles(UP_Photo[] files) {
        this.files = files;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }
}
