/*
 * Holds one hazard entry for a JRM record: a hazardid under a jrmid, an int selected value, an rr
 * int and free text in other.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_hazard extends Model_Base {
	
	int localId;
	int jrmid, hazardid;
	int selected, rr;
	/**
	 * Defaults to an empty string, so getOther returns "" when nothing was set.
	 */
	String other = "";
	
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
	public int getHazardid() {
		return hazardid;
	}
	public void setHazardid(int hazardid) {
		this.hazardid = hazardid;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public int getRr() {
		return rr;
	}
	public void setRr(int rr) {
		this.rr = rr;
	}

}
