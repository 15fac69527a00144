/*
 * Pairs an employee id with a current status code for one project, as a three-field mutable bean
 * over Model_Base. All fields start at zero, and the status values are not interpreted or checked
 * here.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SupplierAttendanceStatus extends Model_Base
{
    int employeeId;
    int currentstatus;
    int projectid;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getCurrentstatus() {
        return currentstatus;
    }

    public void setCurrentstatus(int currentstatus) {
        this.currentstatus = currentstatus;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }
}
