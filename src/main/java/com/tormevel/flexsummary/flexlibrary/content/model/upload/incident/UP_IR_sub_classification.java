/*
 * Holds one sub-classification entry for an incident, shaped like UP_IR_incidenttype without
 * childSelected and parent: incidentid, a remote id, an included value and extra text.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_sub_classification extends Model_Base {
	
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
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	/**
	 * These accessors are named getTypeid and setTypeid, like the type entry, and serve this
	 * class's id field.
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

}
