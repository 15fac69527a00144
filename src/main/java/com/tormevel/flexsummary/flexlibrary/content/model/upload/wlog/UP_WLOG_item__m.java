/*
 * Carries the eight fields of a work-log item, filled either field by field through setters or all
 * at once by init. init overwrites every field from the source's getters in one pass, so values
 * set earlier through setters are lost. Nothing links the copy back to its source afterwards.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wlog;

import com.tormevel.flexsummary.flexconnector.content.provider.upload.wlog.UP_WLOG_item;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Plain copy of a UP_WLOG_item record, filled by init or from the server JSON.
 */
public class UP_WLOG_item__m extends Model_Base {
    /**
     * localId has no getter or setter here; only init fills it.
     */
    int localId;
    int companyid;
    /**
     * An int, not a long like the dates of the other upload records, so init compiles only because
     * r.getDate() returns a type assignable to int.
     */
    int date;
    int employeeid;
    int projectid;
    int submit;
    int typeid;
    /**
     * A float, so init widens whatever numeric type r.getValue() returns to float.
     */
    float value;

    /**
     * Calls r's getters with no null check, so a null r throws NullPointerException on the first
     * assignment.
     */
    public void init(UP_WLOG_item r) {
        localId = r.getLocalId();
        companyid = r.getCompanyid();
        date = r.getDate();
        employeeid = r.getEmployeeid();
        projectid = r.getProjectid();
        submit = r.getSubmit();
        typeid = r.getTypeid();
        value = r.getValue();
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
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

    public int getSubmit() {
        return submit;
    }

    public void setSubmit(int submit) {
        this.submit = submit;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
