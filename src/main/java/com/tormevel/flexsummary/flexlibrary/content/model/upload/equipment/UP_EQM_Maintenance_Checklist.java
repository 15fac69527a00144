/*
 * Mutable row extending Model_Base with five ints, used as the element type of the checklist array
 * in UP_EQM_Maintenance. Every accessor reads or writes one field directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQM_Maintenance_Checklist extends Model_Base
{
	// Variables
	 int localId, mainid, prechecklistId,result,resultServer;

	/**
	 * result and resultServer are separate fields, so setting one never changes what the other's
	 * getter returns, and both start at 0.
	 */
	public int getResultServer()
	{
		return resultServer;
	}

	public void setResultServer(int resultServer)
	{
		this.resultServer = resultServer;
	}

	public int getLocalId()
	{
		return localId;
	}

	public void setLocalId(int localId)
	{
		this.localId = localId;
	}

	public int getMainid()
	{
		return mainid;
	}

	public void setMainid(int mainid)
	{
		this.mainid = mainid;
	}

	public int getPrechecklistId()
	{
		return prechecklistId;
	}

	public void setPrechecklistId(int prechecklistId)
	{
		this.prechecklistId = prechecklistId;
	}

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}




}
