/*
 * Holds one crew entry for a JRM record. Masterjrmid and jrmcrewid are its ids, companyid and
 * employeeid are plain ints, and date, submitted and a signature string are stored beside them.
 * The accessors copy single values with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_Crew extends Model_Base {
	/**
	 * Seven ints share one declaration and all default to 0; date is an int, so any time value the
	 * caller stores must fit in 32 bits.
	 */
	int localId, masterjrmid, jrmcrewid, date, companyid, employeeid, submitted;
	/**
	 * Defaults to an empty string, and the class places no rule on the signature's format.
	 */
	String signature = "";
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public int getJrmcrewid() {
		return jrmcrewid;
	}
	public void setJrmcrewid(int jrmcrewid) {
		this.jrmcrewid = jrmcrewid;
	}
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}
	public int getMasterjrmid() {
		return masterjrmid;
	}
	public void setMasterjrmid(int masterjrmid) {
		this.masterjrmid = masterjrmid;
	}
	public int getCompanyid() {
		return companyid;
	}
	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}
	public int getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getSubmitted() {
		return submitted;
	}
	public void setSubmitted(int submitted) {
		this.submitted = submitted;
	}
	
}
