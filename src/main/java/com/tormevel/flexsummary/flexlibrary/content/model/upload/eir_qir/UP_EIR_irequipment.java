/*
 * Mutable holder extending Model_Base for three ints, localId, incidentid and id, each reached
 * through one plain accessor pair with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_irequipment extends Model_Base
{
	// Variables
	int localId,incidentid,id;

	
	
	
	// Getters and Setters
	public int getLocalId()
	{
		return localId;
	}

	public void setLocalId(int localId)
	{
		this.localId = localId;
	}

	public int getIncidentid()
	{
		return incidentid;
	}

	public void setIncidentid(int incidentid)
	{
		this.incidentid = incidentid;
	}

	/**
	 * The equipment-id accessors act on the field id, so after setEquipmentid(12),
	 * getEquipmentid() returns 12.
	 */
	public int getEquipmentid()
	{
		return id;
	}

	public void setEquipmentid(int id)
	{
		this.id = id;
	}
	
}
