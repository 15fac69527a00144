/*
 * Holds one review of a JRM record: ids for the record, review type, owner and company, an int
 * date, a result, a submitted value, comments and signature text, and the review's answers as an
 * array of UP_JRM_ReviewAnswer.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_Review extends Model_Base {
	
	int localId;
	int jrmid, reviewtypeid, owner, date, result, submitted, companyid;
	String comments = "", signature = "";
	/**
	 * Stays null until setAnswers is called, unlike the string fields, so callers of getAnswers
	 * must handle null.
	 */
	UP_JRM_ReviewAnswer[] answers;
	
	public int getCompanyid() {
		return companyid;
	}
	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}
	/**
	 * Returns the stored array itself, so changes to its elements show through this object.
	 */
	public UP_JRM_ReviewAnswer[] getAnswers() {
		return answers;
	}
	public void setAnswers(UP_JRM_ReviewAnswer[] answers) {
		this.answers = answers;
	}
	public int getSubmitted() {
		return submitted;
	}
	public void setSubmitted(int submitted) {
		this.submitted = submitted;
	}
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}
	public int getJrmid() {
		return jrmid;
	}
	public void setJrmid(int jrmid) {
		this.jrmid = jrmid;
	}
	public int getReviewtypeid() {
		return reviewtypeid;
	}
	public void setReviewtypeid(int reviewtypeid) {
		this.reviewtypeid = reviewtypeid;
	}
	public int getOwner() {
		return owner;
	}
	public void setOwner(int owner) {
		this.owner = owner;
	}
	/**
	 * Widens the int date to long on return, while setDate takes an int, so a value read back
	 * holds the same number.
	 */
	public long getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}

}
