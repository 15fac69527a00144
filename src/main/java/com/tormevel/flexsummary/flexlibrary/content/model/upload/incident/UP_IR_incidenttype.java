/*
 * Holds one incident-type entry for an incident: the incidentid link, a remote type id, an
 * included value, childSelected and parent ints, and free text in extra. Each accessor reads or
 * writes one field unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_incidenttype extends Model_Base {
	
	int localId;
	int incidentid;
	int id;		// remote id
	int included;
	int childSelected, parent;
	/**
	 * Defaults to an empty string, and setExtra stores whatever it is given, null included.
	 */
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
	 * The typeid accessors map onto the field id, so no field named typeid exists.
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
	public int getChildSelected() {
		return childSelected;
	}
	public void setChildSelected(int childSelected) {
		this.childSelected = childSelected;
	}
	public int getParent() {
		return parent;
	}
	public void setParent(int parent) {
		this.parent = parent;
	}

}
