/*
 * Holds one employee's current attendance status for a day and a project as four int fields with
 * plain accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EmployeeTimeAttendanceStatus extends Model_Base {


    int employeeId;
    /**
     * currentstatus and dayid are raw ints with no range check or mapping here, and a new instance
     * reads 0 for every field.
     */
    int currentstatus;
    int dayid;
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

    public int getDayid() {
        return dayid;
    }

    public void setDayid(int dayid) {
        this.dayid = dayid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }
}
