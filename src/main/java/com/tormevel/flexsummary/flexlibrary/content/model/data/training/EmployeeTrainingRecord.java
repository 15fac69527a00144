/*
 * Records one employee's result for a training module: completion and expiry dates, a validity
 * flag, a certificate number, extra text and the module name. These are held in a mutable bean
 * over Model_Base whose accessors only copy values in and out.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EmployeeTrainingRecord extends Model_Base
{
    int employeetrId;
    int employeeid;
    int moduleid;
    /**
     * A boxed Long, unlike the primitive dates in the sibling classes, so both date fields are
     * null until set. Unboxing getDatecompleted or getDateexpiry into a long before a setter has
     * run throws NullPointerException.
     */
    Long datecompleted;
    Long dateexpiry;
    int valid;
    /**
     * These three strings start as "", so their getters return empty text, not null, on a new
     * instance.
     */
    String certno="";
    String extra="";
    /**
     * Kept alongside moduleid, but nothing here keeps the name in step with the id.
     */
    String modulename="";

    public int getEmployeetrId() {
        return employeetrId;
    }

    public void setEmployeetrId(int employeetrId) {
        this.employeetrId = employeetrId;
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

    public Long getDatecompleted() {
        return datecompleted;
    }

    public void setDatecompleted(Long datecompleted) {
        this.datecompleted = datecompleted;
    }

    public Long getDateexpiry() {
        return dateexpiry;
    }

    public void setDateexpiry(Long dateexpiry) {
        this.dateexpiry = dateexpiry;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getCertno() {
        return certno;
    }

    public void setCertno(String certno) {
        this.certno = certno;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }
}
