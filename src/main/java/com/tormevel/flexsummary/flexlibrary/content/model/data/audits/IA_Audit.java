/*
 * Holds one audit record as plain mutable state: ids, dates, numeric tallies, a score, a status
 * and several text fields, each read and written through a getter and setter pair. It extends
 * Model_Base and adds no logic of its own. Every setter stores its argument unchanged with no
 * range or null check, and the code ties no numeric field to another, so callers keep values such
 * as compliance, warning, noncompliance, na, totalitems and score consistent themselves.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class IA_Audit extends Model_Base{

	/**
	 * Int fields with no initializer start at 0, so an audit whose id, dates or status were never
	 * set reads back 0 for them rather than failing.
	 */
	int iaauditId;

	int typeid;

	int projectid;

	int auditor;

	/**
	 * startdate, completedate and duedate are int while read_assigned_date is long; nothing here
	 * converts between the two widths.
	 */
	int startdate;

	int owner;

	int completedate;

	int compliance;

	int warning;

	int noncompliance;

	int na;

	int totalitems;

	int score;

	int status;

	int locid;

	/**
	 * String fields start as "", so their getters return an empty string rather than null until a
	 * setter stores something else, and the setters accept null.
	 */
	String sectionsJSON = "";

	String reportpdf = "";

	String comments = "";

	String number = "";

	/**
	 * Starts at 0 and is the only long field in the class.
	 */
	long read_assigned_date = 0;

	int companyid = 0;

	String module = "";

	/**
	 * These four fields have no initializer, so sectiondetails starts as null, unlike the other
	 * String fields, and getSectiondetails can return null.
	 */
	int duedate;
	int started;
	int scheduled;
	String sectiondetails;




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

	public int getScheduled() {
		return scheduled;
	}

	public void setScheduled(int scheduled) {
		this.scheduled = scheduled;
	}

	/**
	 * Returns sectionsJSON; the accessor names drop the JSON suffix, so look for getSections and
	 * setSections when tracing that field.
	 */
	public String getSections() {
		return sectionsJSON;
	}

	/**
	 * Stores the string exactly as given; the code neither parses nor checks it as JSON.
	 */
	public void setSections(String sectionsJSON) {
		this.sectionsJSON = sectionsJSON;
	}

	public int getIaauditId() {
		return iaauditId;
	}

	public void setIaauditId(int id) {
		this.iaauditId = id;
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

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
}
