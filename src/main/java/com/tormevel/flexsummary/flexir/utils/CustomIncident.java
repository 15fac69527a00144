/*
 * Holds one incident record as mutable fields, each with a plain getter and setter that store and
 * return the value unchanged, with no validation, conversion or cross-field rules. Integer fields
 * start at 0, and every String field starts non-null: most as an empty string, sex and
 * exequipdamagedescription as a single space. Because the fields are package-private, other
 * classes in this package can read or write them directly and skip the accessors.
 */
package com.tormevel.flexsummary.flexir.utils;

public class CustomIncident {
    int localId;
    int typeid;
    int rr;
    int rc;
    int rl;
    int projectid;
    int locid;
    /**
     * The only long field; incidentdate, completeddate and investigateddate are int, so moving a
     * value from this field into one of them needs a narrowing cast that drops the bits beyond the
     * int range.
     */
    long datereported;
    int incidentdate;
    /**
     * Starts as a single space rather than empty, so a check for an empty string is false on a
     * fresh record.
     */
    String sex = " ";
    int company;
    int employeeid;
    int employee_supervisor;
    String worklocation = "";
    String weather = "";
    String description = "";
    int equipdamage;
    String equipdamagedescription = "";
    int exequipdamage;
    /**
     * Defaults to a single space, unlike equipdamagedescription which defaults to empty, so the
     * two read differently when neither has been set.
     */
    String exequipdamagedescription = " ";
    String comments = "";
    int status;
    int owner;
    int by;
    int completeddate;
    int investigatedby;
    int investigateddate;
    int medicalid;
    int incidetntypeid;
    int externalid;
    int submitted;
    String cacomments = "";
    String employeetype = "";
    String pacomments = "";
    String pfcomments = "";
    String sfcomments = "";
    String sacomments = "";
    String sccomments = "";
    int altsupervisor;
    /**
     * Explicitly set to 0, which matches the default every other int field gets implicitly.
     */
    int exported=0;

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
     * Accepts any int, including negative values or 0; nothing here tells an unset date from a set
     * one, since 0 is also the starting value.
     */
    public void setIncidentdate(int incidentdate) {
        this.incidentdate = incidentdate;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Stores the argument as given; passing null replaces the non-null default, after which getSex
     * returns null.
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

    /**
     * No length or content limit is applied; whatever the caller passes, including null or an
     * empty string, is what getDescription returns.
     */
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

    /**
     * Any int is kept; this class defines no set of allowed status codes.
     */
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

    /**
     * Independent of typeid; setting one leaves the other unchanged.
     */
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

    /**
     * A plain int with no meaning enforced here; a fresh record reads 0.
     */
    public void setSubmitted(int submitted) {
        this.submitted = submitted;
    }

    public String getCacomments() {
        return cacomments;
    }

    /**
     * Replaces the whole previous text instead of appending, as do the other comment setters; null
     * is stored as given.
     */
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
     * Sets the field directly; no method here changes it on its own, so the value moves only when
     * a caller sets it.
     */
    public void setExported(int exported) {
        this.exported = exported;
    }
}
