/*
 * Holds, for one jrmid and ppeid pair, an int selected value, with localId as the row's own id.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_PPE extends Model_Base {
	
	int localId;
	int jrmid, ppeid;
	/**
	 * An int, not a boolean, so any value the caller uses is kept as given.
	 */
	int selected;
	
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
	public int getPpeid() {
		return ppeid;
	}
	public void setPpeid(int ppeid) {
		this.ppeid = ppeid;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}

}
