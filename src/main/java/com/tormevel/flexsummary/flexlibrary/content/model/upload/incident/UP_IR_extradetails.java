/*
 * Holds one entry of the incident's extradetail array: local and incident ids, extra text, a type
 * id and an included flag.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_extradetails extends Model_Base{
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

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * getTypeid and setTypeid work on the field named id, which is stored apart from
	 * UP_IR_Incident's own typeid field.
	 */
	public int getTypeid() {
		return id;
	}

	public void setTypeid(int id) {
		this.id = id;
	}

	public int getIncluded() {
		return included;
	}

	public void setIncluded(int included) {
		this.included = included;
	}

	/**
	 * extra starts empty, not null, while the two ints start at 0.
	 */
	String extra="";
	int id;
	int included;
}
