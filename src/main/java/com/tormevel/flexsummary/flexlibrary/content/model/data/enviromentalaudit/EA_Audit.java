/*
 * Holds one audit record: ids for type, project, auditor, owner and location, and counts of
 * compliance, warning, noncompliance and na items with totalitems and score. It also keeps status,
 * scheduled, started and date ints, plus text for the report pdf, comments, number, section
 * details and a sections JSON string. Every accessor only stores or returns its field, so totals
 * and score are never recomputed from the counts.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EA_Audit extends Model_Base {

    /**
     * AuditId carries no PK marker here. It is the field read and written by getIaauditId and
     * setIaauditId.
     */
    int auditId;
    int typeid;
    int projectid;
    int auditor;
    int owner;
    /**
     * Completedate, startdate and duedate are held as ints, while read_assigned_date is a long.
     * The class converts between none of them.
     */
    int completedate;
    /**
     * Compliance, warning, noncompliance, na, totalitems and score are independent fields. Setting
     * one never updates another, so for example setting compliance to 5 leaves totalitems at
     * whatever it was.
     */
    int compliance;
    int warning;
    int noncompliance;
    int na;
    int totalitems;
    int score;
    int status;
    int locid;
    /**
     * Reportpdf, comments and number start empty, not null, so they can be read safely before any
     * setter runs.
     */
    String reportpdf = "";
    String comments = "";
    String number = "";
    /**
     * Defaults to 0 and is the only long in the class.
     */
    long read_assigned_date = 0;

    public int getScheduled() {
        return scheduled;
    }

    public void setScheduled(int scheduled) {
        this.scheduled = scheduled;
    }

    /**
     * Declared after its accessors, which Java allows, and defaults to 0.
     */
    int scheduled;

    public int getStartdate() {
        return startdate;
    }

    public void setStartdate(int startdate) {
        this.startdate = startdate;
    }

    public int getDuedate() {
        return duedate;
    }

    public String getSectiondetails() {
        return sectiondetails;
    }

    public void setSectiondetails(String sectiondetails) {
        this.sectiondetails = sectiondetails;
    }

    public void setDuedate(int duedate) {
        this.duedate = duedate;
    }

    public int getStarted() {
        return started;
    }

    public void setStarted(int started) {
        this.started = started;
    }
    /**
     * Sectiondetails has no initializer, so getSectiondetails returns null until setSectiondetails
     * is called. The other String fields start empty instead.
     */
    String sectiondetails;
    int startdate;
    int duedate;
    int started;

    /**
     * Returns the sectionsJSON field under a different name. The raw string comes back as stored,
     * with no parsing.
     */
    public String getSections() {
        return sectionsJSON;
    }

    public void setSections(String sectionsJSON) {
        this.sectionsJSON = sectionsJSON;
    }

    /**
     * Starts as an empty string, so getSections returns null only if null was set explicitly.
     */
    String sectionsJSON = "";

    /**
     * Reads and writes auditId, despite the accessor name differing from the field name.
     */
    public int getIaauditId() {
        return auditId;
    }

    public void setIaauditId(int auditId) {
        this.auditId = auditId;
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

    public String getReportpdf() {
        return reportpdf;
    }

    public void setReportpdf(String reportpdf) {
        this.reportpdf = reportpdf;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getRead_assigned_date() {
        return read_assigned_date;
    }

    public void setRead_assigned_date(long read_assigned_date) {
        this.read_assigned_date = read_assigned_date;
    }
}
