/*
 * Holds one entry of the incident's bodyparts array: local and incident ids, a master id and extra
 * text; unlike most siblings, it has no included flag.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_bodypart extends Model_Base{
	int localId;
	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	int incidentid;
	public int getIncidentid() {
		return incidentid;
	}

	public void setIncidentid(int incidentid) {
		this.incidentid = incidentid;
	}

	/**
	 * getMasterid and setMasterid work on the field named id.
	 */
	public int getMasterid() {
		return id;
	}

	public void setMasterid(int id) {
		this.id = id;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	int id;
	String extra="";
}
