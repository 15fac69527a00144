/*
 * Holds one entry of the incident's personalfactors array: local and incident ids, a factor id, an
 * included flag and extra text, each behind a plain accessor pair.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_PersonalFactors extends Model_Base{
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
	 * getPfid and setPfid work on the field named id.
	 */
	public int getPfid() {
		return id;
	}

	public void setPfid(int id) {
		this.id = id;
	}

	public int getIncluded() {
		return included;
	}

	public void setIncluded(int included) {
		this.included = included;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	int id;
	int included;
	/**
	 * extra starts empty, not null.
	 */
	String extra="";
}
