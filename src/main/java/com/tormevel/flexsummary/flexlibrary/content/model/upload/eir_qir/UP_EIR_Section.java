/*
 * Holds the header of one incident section as a bean of five ints with plain getters and setters.
 * Unlike UP_EPA_Section, it holds no array of answers, so any grouping must be done by the caller
 * using incidentid and sid.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_Section  extends Model_Base {
	int localId,incidentid,sid,displayorder,included;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getIncidentid() {
		return incidentid;
	}

	public void setIncidentid(int incidentid) {
		this.incidentid = incidentid;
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
	 * included is stored as an int and is not limited to any range here.
	 */
	public int getIncluded() {
		return included;
	}

	public void setIncluded(int included) {
		this.included = included;
	}
}
