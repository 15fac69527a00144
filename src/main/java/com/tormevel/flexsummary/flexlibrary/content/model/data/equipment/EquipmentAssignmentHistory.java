/*
 * Holds one assignment-history row in nine numeric fields, each read and written through its own
 * getter and setter with no logic in between. Because there are no String fields, a new instance
 * reads back zero everywhere until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentAssignmentHistory extends Model_Base {
    int equipmentassignmenthistoryId;
    int equipmentid;
    int employeeid;
    int projectid;
    /**
     * `startdate` and `enddate` are longs with no unit handling here. Nothing checks that
     * `enddate` follows `startdate`, so any ordering is left to callers.
     */
    long startdate;
    long enddate;
    /**
     * `processedout` and `processedin` are independent ints; setting one never changes the other.
     */
    int processedout;
    int processedin;
    /**
     * `ex_return` stays 0 until set, the same default as an unset date, and is returned exactly as
     * stored.
     */
    long ex_return;

    public int getEquipmentassignmenthistoryId() {
        return equipmentassignmenthistoryId;
    }

    public void setEquipmentassignmenthistoryId(int equipmentassignmenthistoryId) {
        this.equipmentassignmenthistoryId = equipmentassignmenthistoryId;
    }

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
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

    public int getProcessedout() {
        return processedout;
    }

    public void setProcessedout(int processedout) {
        this.processedout = processedout;
    }

    public int getProcessedin() {
        return processedin;
    }

    public void setProcessedin(int processedin) {
        this.processedin = processedin;
    }

    public long getEx_return() {
        return ex_return;
    }

    public void setEx_return(long ex_return) {
        this.ex_return = ex_return;
    }
}
