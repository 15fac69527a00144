/*
 * Holds one entry of the incident's subconditions array: local and incident ids, a condition id,
 * an included flag and extra text, each behind a plain accessor pair.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_SubstandardCondition extends Model_Base{
	/**
	 * Declared before localId, unlike in the sibling classes; field order has no effect.
	 */
	int incidentid;
	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	int localId;
	public int getIncidentid() {
		return incidentid;
	}

	public void setIncidentid(int incidentid) {
		this.incidentid = incidentid;
	}

	/**
	 * getConditionsid and setConditionsid work on the field named id.
	 */
	public int getConditionsid() {
		return id;
	}

	public void setConditionsid(int id) {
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
	String extra="";
}
