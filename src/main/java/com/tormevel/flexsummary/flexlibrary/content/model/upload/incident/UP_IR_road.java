/*
 * Holds the road details of one incident: an int road value and a text description, keyed by
 * incidentid and localId.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_road extends Model_Base {
	
	int localId;
	int incidentid;
	int road;
	String description = "";
	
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
	 * The roadtype accessors read and write the field road.
	 */
	public int getRoadtype() {
		return road;
	}
	public void setRoadtype(int road) {
		this.road = road;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
