/*
 * Mutable holder for one training record of an employee: module id, course name, completion and
 * expiry times, certificate and certificate number, and an active flag. Values pass through the
 * accessors unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubEmployeeTrainingRecord extends Model_Base {

    int subemployeetrId = 0;
    int employeeid = 0;
    int moduleid = 0;
    String coursename = "";

    /**
     * datecompleted and expiry are primitive longs starting at 0, so an unset date reads as 0,
     * never null; the unit of the stored value is not fixed by this class.
     */
    long datecompleted = 0l;
    long expiry = 0l;
    /**
     * certificate and certno are separate strings; nothing here ties one to the other or checks
     * either for emptiness.
     */
    String certificate = "";
    String certno = "";
    /**
     * active is an int rather than a boolean, so callers test it against a number.
     */
    int active = 0;

    public int getSubemployeetrId() {
        return subemployeetrId;
    }

    public void setSubemployeetrId(int subemployeetrId) {
        this.subemployeetrId = subemployeetrId;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public long getDatecompleted() {
        return datecompleted;
    }

    public void setDatecompleted(long datecompleted) {
        this.datecompleted = datecompleted;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertno() {
        return certno;
    }

    public void setCertno(String certno) {
        this.certno = certno;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }


}
