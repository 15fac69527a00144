/*
 * Mutable record for an audit or job-risk entry. Each field has a matching getter and setter that
 * store and return the value as given, with no validation and no derived values. sections and
 * number start as empty strings. exported and enddate are set to 0, and every other numeric field
 * starts at the Java default of 0. Three of the date fields are long, but completedate is an int.
 */
package com.tormevel.flexsummary.flexflratwo.utils;

public class CustomJobRisk {
    /**
     * Starts as an empty string rather than null, so getSections returns "" until setSections is
     * called.
     */
    String sections = "";
    String number="";
    /**
     * duedate, startdate and enddate are long. The unit of these values is not fixed by this
     * class.
     */
    long duedate;
    long startdate;
    int iaauditId;
    int typeid;
    int projectid;
    int auditor;
    int owner;
    /**
     * Declared int, unlike the long date fields, so it can hold at most 2147483647.
     */
    int completedate;
    int compliance;
    int warning;
    int noncompliance;
    int na;
    int totalitems;
    int score;
    int status;
    int locid;
    int started;
    int scheduled;
    /**
     * The double underscore is part of the name, and the accessors keep it: get__type and
     * set__type.
     */
    int __type;
    int masterid;
    /**
     * Explicitly 0 until setExported is called. Elsewhere in this package, an exported value of 1
     * is what hides an item's edit tag.
     */
    int exported=0;
    long enddate=0;

    public long getDuedate() {
        return duedate;
    }

    public void setDuedate(long duedate) {
        this.duedate = duedate;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public int getIaauditId() {
        return iaauditId;
    }

    public void setIaauditId(int iaauditId) {
        this.iaauditId = iaauditId;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getAuditor() {
        return auditor;
    }

    public void setAuditor(int auditor) {
        this.auditor = auditor;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getCompletedate() {
        return completedate;
    }

    /**
     * Stores the value as given. There is no range check, so zero or negative values pass through
     * unchanged.
     */
    public void setCompletedate(int completedate) {
        this.completedate = completedate;
    }

    public int getCompliance() {
        return compliance;
    }

    public void setCompliance(int compliance) {
        this.compliance = compliance;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public int getNoncompliance() {
        return noncompliance;
    }

    public void setNoncompliance(int noncompliance) {
        this.noncompliance = noncompliance;
    }

    public int getNa() {
        return na;
    }

    public void setNa(int na) {
        this.na = na;
    }

    public int getTotalitems() {
        return totalitems;
    }

    public void setTotalitems(int totalitems) {
        this.totalitems = totalitems;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocid() {
        return locid;
    }

    public void setLocid(int locid) {
        this.locid = locid;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }

    public int getScheduled() {
        return scheduled;
    }

    public void setScheduled(int scheduled) {
        this.scheduled = scheduled;
    }

    public String getSections() {
        return sections;
    }

    public void setSections(String sections) {
        this.sections = sections;
    }

    public int get__type() {
        return __type;
    }

    public void set__type(int __type) {
        this.__type = __type;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }
}
