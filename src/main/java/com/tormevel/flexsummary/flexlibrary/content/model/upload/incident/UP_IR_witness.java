/*
 * Holds one witness's name and contact text together with company, employee and incident ids. All
 * are plain fields behind one getter and setter each, with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

/**
 * Upload record kept locally until pushed. toString gives the JSON sent to the server.
 */
public class UP_IR_witness extends Model_Base {
    /**
     * companyid and employeeid default to 0, so a witness built without them carries 0 for both
     * rather than an absent value.
     */
    int companyid;
    int employeeid;
    /**
     * Names, email, telephone and title start as empty strings. email and telephone are stored as
     * given, with no format check.
     */
    String firstname = "";
    int localId;
    String surname = "";
    String email = "";
    String telephone = "";
    String title = "";
    /**
     * incidentid is set apart from localId, and nothing here keeps the two in step.
     */
    int incidentid;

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

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(int incidentid) {
        this.incidentid = incidentid;
    }
}
