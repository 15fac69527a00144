/*
 * Holds one injury entry for an incident, linking incidentid to a remote injury id with an
 * included value and free text in extra. The accessors copy values in and out unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_injury extends Model_Base {
	
	int localId;
	int incidentid;
	int id;		// remote id
	int included;
	String extra = "";
	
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
	/**
	 * The injuryid accessors read and write the field id.
	 */
	public int getInjuryid() {
		return id;
	}
	public void setInjuryid(int id) {
		this.id = id;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public int getIncluded() {
		return included;
	}
	public void setIncluded(int included) {
		this.included = included;
	}

}
