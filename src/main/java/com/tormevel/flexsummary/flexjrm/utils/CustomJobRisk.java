/*
 * Plain holder for one job risk record's header data. It holds ids for type, master, company,
 * project, auditor, owner and location; start, due and end times; compliance, warning,
 * noncompliance, na, totalitems and score values; status, started and scheduled values; a sections
 * string, a number and an exported value. It has no logic. Every field is read and written through
 * a matching getter and setter, and the constructor sets only enddate.
 */
package com.tormevel.flexsummary.flexjrm.utils;

public class CustomJobRisk {

    int iaauditId;
    int typeid;
    int masterid;
    /**
     * The field is spelled copmany, and its accessors keep that spelling, so callers use
     * getCopmany and setCopmany.
     */
    int copmany;
    int projectid;
    int auditor;
    int owner;
    /**
     * Start, due and end times are longs, while completedate is an int, so copying between them
     * needs a cast.
     */
    long startdate;
    long duedate;
    long enddate;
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
     * sections and number start as empty strings and exported starts at 0, so a fresh object has
     * no null strings.
     */
    String sections= "";
    int __type;
    String number= "";
    int exported= 0;

    public CustomJobRisk(){
        // Sets enddate to 0, the same value a long field starts with, so getEnddate returns 0
        // until it is set.
        this.enddate= 0L;
    }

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

    /**
     * Read and written as an int, unlike the start, due and end times.
     */
    public int getCompletedate() {
        return completedate;
    }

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

    /**
     * These accessors keep the field's double-underscore name.
     */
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

    /**
     * Returns 0 until set, from the field's initial value.
     */
    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }

    /**
     * Returns 0 until setEnddate is called, because of the constructor.
     */
    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public int getCopmany() {
        return copmany;
    }

    public void setCopmany(int copmany) {
        this.copmany = copmany;
    }
}
