/*
 * Links an incident, by incidentid, to one remote equipment id alongside its localId; nothing else
 * is stored.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_irequipment extends Model_Base {
	
	int localId;
	int incidentid;
	int id;		// remote id
	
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
	 * The equipmentid accessors map onto the field id.
	 */
	public int getEquipmentid() {
		return id;
	}
	public void setEquipmentid(int id) {
		this.id = id;
	}

}
