/*
 * Mutable value holder extending Model_Base for six ints and one String. Each field has a
 * getter/setter pair that stores or returns the value with no checks or side effects, and no field
 * depends on another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_incidenttype extends Model_Base
{
	int localId,incidentid,id,included,childSelected,parent;
	/**
	 * extra starts as "" rather than null, so getExtra() returns empty text on a new object unless
	 * setExtra stores null.
	 */
	String extra ="";
	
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



	public String getExtra()
	{
		return extra;
	}



	public void setExtra(String extra)
	{
		this.extra = extra;
	}



	/**
	 * The type-id accessors read and write the field named id, since there is no typeid field;
	 * setTypeid(7) makes getTypeid() return 7.
	 */
	public int getTypeid()
	{
		return id;
	}



	public void setTypeid(int id)
	{
		this.id = id;
	}



	public int getIncluded()
	{
		return included;
	}



	public void setIncluded(int included)
	{
		this.included = included;
	}



	public int getChildSelected()
	{
		return childSelected;
	}



	public void setChildSelected(int childSelected)
	{
		this.childSelected = childSelected;
	}



	public int getParent()
	{
		return parent;
	}



	public void setParent(int parent)
	{
		this.parent = parent;
	}

}
