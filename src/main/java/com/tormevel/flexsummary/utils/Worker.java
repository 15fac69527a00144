/*
 * Holds data for one person in a worker list on top of Model_Base, with plain accessors and no
 * logic.
 */
package com.tormevel.flexsummary.utils;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * An employee or a subcontractor employee (companyid &gt; 0) in one owner list.
 */
public class Worker extends Model_Base {
    /**
     * Zero by default, which the class comment's rule reads as an employee rather than a
     * subcontractor employee.
     */
    int companyid;
    int employeeId;
    /**
     * The strings start empty rather than null, so display code gets text even when a setter is
     * never called. A setter can still store null.
     */
    String firstname = "";
    String surname = "";
    String companyName = "";

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
