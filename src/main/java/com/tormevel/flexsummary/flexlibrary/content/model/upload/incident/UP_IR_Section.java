/*
 * Holds one section row with local and incident ids, a section id, a display order and an included
 * flag; UP_IR_Incident holds no field of this type.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_Section extends Model_Base{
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


	public int getSid() {
		return sid;
	}


	public void setSid(int sid) {
		this.sid = sid;
	}


	/**
	 * Stored as given; nothing here sorts by it or checks for duplicates.
	 */
	public int getDisplayorder() {
		return displayorder;
	}


	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}


	public int getIncluded() {
		return included;
	}


	public void setIncluded(int included) {
		this.included = included;
	}


	/**
	 * Unlike in the sibling classes, these fields carry the same names as their accessors.
	 */
	int sid;
	int displayorder;
	int included;
}
