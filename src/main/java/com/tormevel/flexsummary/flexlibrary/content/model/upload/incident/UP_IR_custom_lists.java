/*
 * Holds one entry of the incident's customlists array: local and incident ids, a list id, an
 * included flag, extra text and a type string.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_custom_lists extends Model_Base{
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
	 * getIrlistId and setIrlistId work on the field named id.
	 */
	public int getIrlistId() {
		return id;
	}

	public void setIrlistId(int id) {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	int id;
	int included;
	String extra="";
	/**
	 * type starts empty, not null, like extra, and it is free text with no check against any set
	 * of values.
	 */
	String type="";
}
