/*
 * Carries one attendance record: several ids, a date, the person's first name and surname, company
 * details, a signature with a separate size value, and int flags. Every field has a plain getter
 * and setter with no checks, so each value is independent of the others. Strings start as empty
 * strings, while numbers start at 0. Both company, an int, and companyother, a string, are kept
 * side by side, and companyid is a third field stored apart from them. No setter reads or updates
 * any other field.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.training;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_Attendance extends Model_Base {
    int localId;
    /**
     * The accessors are getcId and setcId, with a lowercase c after get and set, rather than
     * getCId and setCId.
     */
    int cId;
    int eid;
    int projectid;
    long date;
    String signature = "";
    /**
     * Starts empty; setPmi names its parameter PMI, but it writes this field.
     */
    String pmi = "";
    int company;
    /**
     * Free text kept apart from the int company field; setting one does not clear or change the
     * other.
     */
    String companyother = "";
    String firstname = "";
    String surname = "";
    int lcId;
    int completed;
    int nfc;
    int companyid;
    int submitted;
    int app;
    int employeeid;
    /**
     * Not derived from signature: setSignature leaves this value alone, so a caller who replaces
     * the signature must also call setSignatureSize to keep the two in step.
     */
    double signatureSize;


    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getNfc() {
        return nfc;
    }

    public void setNfc(int nfc) {
        this.nfc = nfc;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The parameter is capitalized Signature, yet it still assigns the lowercase signature field
     * declared above.
     */
    public void setSignature(String Signature) {
        this.signature = Signature;
    }

    public String getPmi() {
        return pmi;
    }

    public void setPmi(String PMI) {
        this.pmi = PMI;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getCompanyother() {
        return companyother;
    }

    public void setCompanyother(String companyother) {
        this.companyother = companyother;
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

    public int getLcId() {
        return lcId;
    }

    public void setLcId(int lcId) {
        this.lcId = lcId;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public double getSignatureSize() {
        return signatureSize;
    }

    public void setSignatureSize(double signatureSize) {
        this.signatureSize = signatureSize;
    }

    /**
     * Stored apart from eid; both ids stay independent and neither accessor reads the other.
     */
    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }
}
