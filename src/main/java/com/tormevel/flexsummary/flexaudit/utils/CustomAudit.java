/*
 * Mutable data holder for one audit row in the history lists; Audit_Exported fills it from
 * exported upload records and ActiveHistoryAdapter displays it. It has no logic beyond getters and
 * setters, so every rule about its values lives in the code that fills it.
 */
package com.tormevel.flexsummary.flexaudit.utils;

public class CustomAudit {

    int iaauditId;
    int typeid;
    int projectid;
    /**
     * Audit_Exported sets this from the session user id rather than from the upload record.
     */
    int auditor;
    int owner;
    /**
     * completedate is an int, while the three date fields below are long; Audit_Exported writes
     * the upload's completion time into enddate after multiplying it by 1000.
     */
    int completedate;

    int compliance;
    int warning;
    int noncompliance;
    int na;
    int totalitems;
    int score;
    /**
     * If left at 0, this reads as AuditConstants.IA_STATUS_Delete, because that code is also 0.
     */
    int status;
    int started;
    int scheduled;
    int companyid = 0;

    int locid;
    long duedate;
    /**
     * For exported rows this starts as the upload's start date and is replaced by the master
     * audit's due date when the master is found.
     */
    long startdate;
    long enddate = 0L;

    /**
     * String fields default to the empty string, so their getters return null only if a setter was
     * given null.
     */
    String sections = "";
    /**
     * Row-kind marker; Audit_Exported sets 100 on every exported row it builds.
     */
    int __type;

    /**
     * A value above 0 links the row to a master audit; Audit_Exported looks up the master only in
     * that case.
     */
    int masterid;
    String number = "";

    /**
     * Copied from the upload record's exported flag.
     */
    int exported = 0;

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

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }
}
