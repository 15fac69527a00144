/*
 * Holds one incident record as a mutable bean of int identifiers, date values and text fields,
 * with one plain getter and setter per field. Nothing here validates, converts or links values:
 * each setter stores its argument as given and each getter returns what is stored, so callers may
 * fill the object in any order. The fields are package-private, so classes in this package can
 * also read or write them directly without going through the accessors.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class CustomIncident {

    /**
     * Kept apart from externalid and the other ids; nothing in the class derives one from another,
     * so callers set each one themselves.
     */
    int localId;
    /**
     * These ints start at 0, the Java default, until a setter runs, so a stored 0 cannot be told
     * apart from a value never set. The date fields in this group are int, while datereported
     * below is a long, so the two kinds do not convert into each other without a cast.
     */
    int typeid, rr, rc, rl, projectid, locid, incidentdate, company, employeeid,
            employee_supervisor, medicalid, status, owner, by, completeddate, investigatedby, investigateddate,
            submitted, externalid, incidetntypeid, altsupervisor;
    /**
     * Starts as a single space rather than an empty string, unlike most text fields here, so a
     * check for an empty string on a fresh object returns false.
     */
    String sex = " ";
    /**
     * The text fields start non-null, so the getters of a new object return no null; a setter
     * given null stores null, and later readers must then handle it.
     */
    String worklocation = "";
    String weather = "";
    String description = "";
    String equipdamagedescription = "";
    /**
     * Like sex, this starts as a single space, so its unset value differs from that of
     * equipdamagedescription.
     */
    String exequipdamagedescription = " ";
    String comments = "";
    String cacomments = "";
    String employeetype = "";
    String pacomments = "";
    String pfcomments = "";
    String sfcomments = "";
    String sacomments = "";
    String sccomments = "";
    /**
     * Set to 0 explicitly, which matches the default the other ints get.
     */
    int exported = 0;

    /**
     * A long, unlike the int date fields, so it can hold values beyond the int range; its getter
     * and setter use the same type, so nothing is narrowed here.
     */
    long datereported;

    /**
     * Stored separately from the matching description strings; nothing here keeps the number and
     * its text consistent.
     */
    int equipdamage;
    int exequipdamage;
    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getRr() {
        return rr;
    }

    public void setRr(int rr) {
        this.rr = rr;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRl() {
        return rl;
    }

    public void setRl(int rl) {
        this.rl = rl;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public long getDatereported() {
        return datereported;
    }

    public void setDatereported(long datereported) {
        this.datereported = datereported;
    }

    public int getIncidentdate() {
        return incidentdate;
    }

    /**
     * Takes an int while setDatereported takes a long, so a caller holding a long date must narrow
     * it to fit here.
     */
    public void setIncidentdate(int incidentdate) {
        this.incidentdate = incidentdate;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Stores the reference as given, so passing null replaces the single-space default with null.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }

    public int getEmployee_supervisor() {
        return employee_supervisor;
    }

    public void setEmployee_supervisor(int employee_supervisor) {
        this.employee_supervisor = employee_supervisor;
    }

    public String getWorklocation() {
        return worklocation;
    }

    public void setWorklocation(String worklocation) {
        this.worklocation = worklocation;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEquipdamage() {
        return equipdamage;
    }

    public void setEquipdamage(int equipdamage) {
        this.equipdamage = equipdamage;
    }

    public String getEquipdamagedescription() {
        return equipdamagedescription;
    }

    public void setEquipdamagedescription(String equipdamagedescription) {
        this.equipdamagedescription = equipdamagedescription;
    }

    public int getExequipdamage() {
        return exequipdamage;
    }

    public void setExequipdamage(int exequipdamage) {
        this.exequipdamage = exequipdamage;
    }

    public String getExequipdamagedescription() {
        return exequipdamagedescription;
    }

    public void setExequipdamagedescription(String exequipdamagedescription) {
        this.exequipdamagedescription = exequipdamagedescription;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getBy() {
        return by;
    }

    public void setBy(int by) {
        this.by = by;
    }

    public int getCompleteddate() {
        return completeddate;
    }

    public void setCompleteddate(int completeddate) {
        this.completeddate = completeddate;
    }

    public int getInvestigatedby() {
        return investigatedby;
    }

    public void setInvestigatedby(int investigatedby) {
        this.investigatedby = investigatedby;
    }

    public int getInvestigateddate() {
        return investigateddate;
    }

    public void setInvestigateddate(int investigateddate) {
        this.investigateddate = investigateddate;
    }

    public int getMedicalid() {
        return medicalid;
    }

    public void setMedicalid(int medicalid) {
        this.medicalid = medicalid;
    }

    public int getIncidetntypeid() {
        return incidetntypeid;
    }

    public void setIncidetntypeid(int incidetntypeid) {
        this.incidetntypeid = incidetntypeid;
    }

    public int getExternalid() {
        return externalid;
    }

    public void setExternalid(int externalid) {
        this.externalid = externalid;
    }

    public int getSubmitted() {
        return submitted;
    }

    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public String getCacomments() {
        return cacomments;
    }

    public void setCacomments(String cacomments) {
        this.cacomments = cacomments;
    }

    public String getEmployeetype() {
        return employeetype;
    }

    public void setEmployeetype(String employeetype) {
        this.employeetype = employeetype;
    }

    public String getPacomments() {
        return pacomments;
    }

    public void setPacomments(String pacomments) {
        this.pacomments = pacomments;
    }

    public String getPfcomments() {
        return pfcomments;
    }

    public void setPfcomments(String pfcomments) {
        this.pfcomments = pfcomments;
    }

    public String getSfcomments() {
        return sfcomments;
    }

    public void setSfcomments(String sfcomments) {
        this.sfcomments = sfcomments;
    }

    public String getSacomments() {
        return sacomments;
    }

    public void setSacomments(String sacomments) {
        this.sacomments = sacomments;
    }

    public String getSccomments() {
        return sccomments;
    }

    public void setSccomments(String sccomments) {
        this.sccomments = sccomments;
    }

    public int getAltsupervisor() {
        return altsupervisor;
    }

    public void setAltsupervisor(int altsupervisor) {
        this.altsupervisor = altsupervisor;
    }

    public int getExported() {
        return exported;
    }

    /**
     * Accepts any int; the class places no bound on it.
     */
    public void setExported(int exported) {
        this.exported = exported;
    }
}
