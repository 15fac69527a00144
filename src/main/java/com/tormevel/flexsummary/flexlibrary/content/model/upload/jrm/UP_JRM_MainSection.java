/*
 * Holds one section row for a JRM record: the jrmid link, an sid, a displayorder, and na and
 * included values, with one getter and setter per field.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_MainSection extends Model_Base {
	/**
	 * These are the same six int fields as UP_JRM_Section, but this class has no answers array.
	 */
	int localId, jrmid, sid, displayorder, na, included;
	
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
	public int getNa() {
		return na;
	}
	public void setNa(int na) {
		this.na = na;
	}

}
