/*
 * Holds one alarm entry: a local id, a record id, an employee id and a trigger time stored as a
 * long. Only getters and setters are present; nothing validates or derives any value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.lw;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_LW_ALARM extends Model_Base
{
    int localId;
    int recordid;
    int employeeid;
    /**
     * Raw long with no unit or range check; it reads as 0 until set.
     */
    long triggertime;



    public int getLocalId() {
        return localId;
    }
    public void setLocalId(int localId) {
        this.localId = localId;
    }
    public int getRecordid() {
        return recordid;
    }
    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }
    public int getEmployeeid() {
        return employeeid;
    }
    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }
    public long getTriggertime() {
        return triggertime;
    }
    public void setTriggertime(long triggertime) {
        this.triggertime = triggertime;
    }
}
