/*
 * Holds one section of a JRM record with its answers: the same jrmid, sid, displayorder, na and
 * included ints as UP_JRM_MainSection, plus an array of UP_JRM_Answer.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_Section extends Model_Base {
	int localId, jrmid, sid, displayorder, na, included;
	/**
	 * Null until setAnswers is called; no code here builds or sizes the array.
	 */
	UP_JRM_Answer[] answers;
	
	public int getIncluded() {
		return included;
	}
	public void setIncluded(int included) {
		this.included = included;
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
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	/**
	 * Hands back the stored array reference, not a copy.
	 */
	public UP_JRM_Answer[] getAnswers() {
		return answers;
	}
	public void setAnswers(UP_JRM_Answer[] answers) {
		this.answers = answers;
	}
	public int getNa() {
		return na;
	}
	public void setNa(int na) {
		this.na = na;
	}

}
