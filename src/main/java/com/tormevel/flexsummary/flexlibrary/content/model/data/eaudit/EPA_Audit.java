/*
 * Mutable record combining ids for type, project, employee, owner, supervisor, location and
 * company with counters, a score, status and scheduling ints, date values and several strings, one
 * of them named sectionsJSON. Each field has a direct getter and setter that store values as
 * given. No setter recomputes another field, so the counters, totalitems and score do not follow
 * one another automatically.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EPA_Audit extends Model_Base {

	int	auditId;
	String module;
	int typeid;
	int projectid;
	int employeeid;
	int	owner;
	int	supervisor;
	int	completedate;
	/**
	 * compliance, warning, noncompliance, na, totalitems and score are independent ints. Setting
	 * one never updates another, so a caller that changes counts must also set totalitems and
	 * score itself.
	 */
	int compliance;
	int warning;
	int noncompliance;
	int na;
	int totalitems;
	int	score;
	int	status;
	int	locid;
	int	started;
	int scheduled;
	/**
	 * sectionsJSON is held as a plain string; nothing here parses or checks its content.
	 */
	String sectionsJSON;
	int startdate;
	int duedate;
	String sectiondetails;
	String reportpdf;
	String comments;
	String number;
	/**
	 * read_assigned_date is a long while completedate, startdate and duedate are ints, so copying
	 * it into one of those fields needs an explicit narrowing cast, which can drop high bits.
	 */
	long read_assigned_date;
	int companyid;
	
	/**
	 * auditId, read_assigned_date and companyid are zeroed explicitly, matching their defaults.
	 * module, sectionsJSON, reportpdf, comments and number start empty, but sectiondetails is left
	 * unset.
	 */
	public EPA_Audit(){
		this.auditId = 0;
		this.module = "";
		this.sectionsJSON = "";
		this.reportpdf = "";
		this.comments = "";
		this.number = "";
		this.read_assigned_date = 0;
		this.companyid = 0;
	}
	
	public int getAuditId() {
		return auditId;
	}
	public void setAuditId(int auditId) {
		this.auditId = auditId;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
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
	public int getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}
	public int getOwner() {
		return owner;
	}
	public void setOwner(int owner) {
		this.owner = owner;
	}
	public int getSupervisor() {
		return supervisor;
	}
	public void setSupervisor(int supervisor) {
		this.supervisor = supervisor;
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
	public String getSectionsJSON() {
		return sectionsJSON;
	}
	public void setSectionsJSON(String sectionsJSON) {
		this.sectionsJSON = sectionsJSON;
	}
	public int getStartdate() {
		return startdate;
	}
	public void setStartdate(int startdate) {
		this.startdate = startdate;
	}
	public int getDuedate() {
		return duedate;
	}
	public void setDuedate(int duedate) {
		this.duedate = duedate;
	}
	/**
	 * Returns null on a new object, because the constructor does not initialize sectiondetails.
	 */
	public String getSectiondetails() {
		return sectiondetails;
	}
	public void setSectiondetails(String sectiondetails) {
		this.sectiondetails = sectiondetails;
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
	public int getCompanyid() {
		return companyid;
	}
	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}
}
