/*
 * Describes one employee as a Realm-persisted object keyed by subemployeeId, grouping personal,
 * contact, account and project fields, each with its own getter and setter. Every String field
 * starts empty and every int field starts at 0. The two date fields are boxed Long values that
 * stay null until set. Setters store what they are given without any checks.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_SUB_employee extends RealmObject {

    /**
     * Realm's unique key for this type; subid on the next line is a plain field that many
     * employees can share.
     */
    @PrimaryKey
    int subemployeeId;
    int subid;

    String firstname;
    String surname;
    /**
     * Boxed Long rather than long so the value can be absent; neither dob nor startdate is touched
     * by the constructor, so both are null on a new object.
     */
    Long dob;
    String jobtitle;
    String profilepic;
    Long startdate;
    int supervisor;
    int PARENT_supervisor;
    String telephone;
    String email;
    String ice;
    String icenumber;
    String publicmedical;
    int status;
    int ta_status;
    String username;
    String password;
    int usergroup;
    int projectid;
    String baseurl;
    /**
     * Unlike projectid and usergroup, companyid is held as text and starts as "" rather than 0.
     */
    String companyid;
    int poc;
    String tagid;
    int ptype;

    /**
     * Realm requires this public no-argument constructor. All fourteen String fields are set to ""
     * so getters never return null on a fresh object. Ints not listed keep Java's default 0, and
     * the explicit 0 for ta_status and ptype matches that default.
     */
    public DATA_SUB_employee(){

        firstname = "";
        surname = "";
        jobtitle = "";
        profilepic = "";
        telephone = "";
        email = "";
        ice = "";
        icenumber = "";
        publicmedical = "";
        ta_status = 0;
        username = "";
        password = "";
        tagid = "";
        baseurl = "";
        ptype = 0;
        companyid = "";
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public int getSubemployeeId() {
        return subemployeeId;
    }

    public void setSubemployeeId(int subemployeeId) {
        this.subemployeeId = subemployeeId;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int subid) {
        this.subid = subid;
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

    /**
     * Returns null when no date was stored; assigning the result to a primitive long then throws
     * NullPointerException, so callers must check for null first.
     */
    public Long getDob() {
        return dob;
    }

    public void setDob(Long dob) {
        this.dob = dob;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    /**
     * Same null rule as getDob: an unset start date comes back as null, not 0.
     */
    public Long getStartdate() {
        return startdate;
    }

    public void setStartdate(Long startdate) {
        this.startdate = startdate;
    }

    public int getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(int supervisor) {
        this.supervisor = supervisor;
    }

    public int getPARENT_supervisor() {
        return PARENT_supervisor;
    }

    public void setPARENT_supervisor(int PARENT_supervisor) {
        this.PARENT_supervisor = PARENT_supervisor;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIce() {
        return ice;
    }

    public void setIce(String ice) {
        this.ice = ice;
    }

    public String getIcenumber() {
        return icenumber;
    }

    public void setIcenumber(String icenumber) {
        this.icenumber = icenumber;
    }

    public String getPublicmedical() {
        return publicmedical;
    }

    public void setPublicmedical(String publicmedical) {
        this.publicmedical = publicmedical;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTa_status() {
        return ta_status;
    }

    public void setTa_status(int ta_status) {
        this.ta_status = ta_status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(int usergroup) {
        this.usergroup = usergroup;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public int getPoc() {
        return poc;
    }

    public void setPoc(int poc) {
        this.poc = poc;
    }
}
