/*
 * Holds one row tying an employeeid, a projectid and a catid together, plus an active value and
 * its own sitehseId. All five fields are ints that default to 0, and the accessors store and
 * return them unchanged. As a result, a 0 read back can mean either an unset field or a real
 * stored 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class ProjectPermissions extends Model_Base {
    int sitehseId;
    int employeeid;
    int projectid;
    int catid;
    int active;

    public int getSitehseId() {
        return sitehseId;
    }

    public void setSitehseId(int sitehseId) {
        this.sitehseId = sitehseId;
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

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
