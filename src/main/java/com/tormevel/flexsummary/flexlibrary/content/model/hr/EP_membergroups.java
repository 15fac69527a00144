/*
 * Links an employee id to a group id under its own row id, with a getter and a setter for each int
 * field.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.hr;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EP_membergroups extends Model_Base{


    /**
     * All three ints default to 0, and nothing here rejects zero, negative or duplicate ids.
     */
    int empmembergroupsId;
    int employeeid;
    int groupid;


    public int getEmpmembergroupsId() {
        return empmembergroupsId;
    }

    public void setEmpmembergroupsId(int empmembergroupsId) {
        this.empmembergroupsId = empmembergroupsId;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }
}
