/*
 * Holds one record as package-private fields with getter and setter pairs, extending Model_Base,
 * and derives nothing from them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EmployeeProjectHistory extends Model_Base {
    int employeeprojecthistoryId;
    int employeeid;
    int projectid;
    /**
     * startdate and enddate are longs set independently. No setter compares them, so any ordering
     * a caller relies on must be checked by that caller, and an unset date reads 0.
     */
    long startdate;
    long enddate;

    public int getEmployeeprojecthistoryId() {
        return employeeprojecthistoryId;
    }

    public void setEmployeeprojecthistoryId(int employeeprojecthistoryId) {
        this.employeeprojecthistoryId = employeeprojecthistoryId;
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

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }
}
