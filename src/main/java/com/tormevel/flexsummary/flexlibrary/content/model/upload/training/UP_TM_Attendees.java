/*
 * Holds one entry in the attendance array of UP_TM_attendance, made up of company and employee
 * ids, a local id, an int stored as cId, an attended flag and a signature string. The values pass
 * through their getters and setters unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_TM_Attendees extends Model_Base {
    int companyid;
    int employeeid;
    int localId;
    int cId;
    int attended;
    /**
     * Starts as an empty string, so getSignature never returns null unless setSignature is given
     * null.
     */
    String signature = "";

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

    public int getAttended() {
        return attended;
    }

    public void setAttended(int attended) {
        this.attended = attended;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    /**
     * The accessors use a lowercase c after get and set, as UP_Attendance does for its own cId
     * field.
     */
    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }
}
