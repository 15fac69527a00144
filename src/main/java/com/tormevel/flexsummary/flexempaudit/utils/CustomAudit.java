/*
 * A mutable holder for one audit row in the history lists, with a getter and setter per field and
 * no logic. The fields are filled from upload or master records before the row reaches a list
 * adapter.
 */
package com.tormevel.flexsummary.flexempaudit.utils;

public class CustomAudit {
    int iaauditId;
    int typeid;
    int projectid;
    int auditor;
    int owner;
    /**
     * startdate is a long, while completedate is an int. EmployeeAudit_Exported may overwrite
     * startdate with the master audit's due date.
     */
    long startdate;
    int completedate;
    int scheduled;
    int compliance;
    int warning;
    int noncompliance;
    /**
     * Together with compliance, warning and noncompliance, this holds a per-outcome count beside
     * totalitems and score. Nothing in the class keeps them consistent.
     */
    int na;
    int totalitems;
    int score;
    int status;
    int locid;
    int started;
    /**
     * Row type tag; exported rows carry AuditConstants.A_MAXIMUM_DATA.
     */
    int __type;
    long duedate;
    /**
     * Both strings start as "", so their getters return non-null values until a caller sets null.
     */
    String sections = "", number = "";
    int exported = 0, companyid = 0;
    /**
     * enddate is a long, set by EmployeeAudit_Exported to the record's completedate times 1000; it
     * stays 0 when never set.
     */
    long enddate = 0;
    /**
     * A masterid of 0 or less makes EmployeeAudit_Exported skip the master audit lookup, so number
     * keeps its default.
     */
    int masterid;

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

    public void set__type(int type) {
        this.__type = type;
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

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }
}
