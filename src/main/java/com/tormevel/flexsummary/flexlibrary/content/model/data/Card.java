/*
 * Carries one card record: a project, an employee, card data, a status, a requested date, an owner
 * and an active flag, with get/set pairs for each field. The inherited toString turns it into Gson
 * JSON.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Card extends Model_Base
{
	int idcardId;
	int projectid;
	/**
	 * No default, so unless it is set Gson leaves it out of the JSON, while carddata and
	 * daterequested start as "" and are always written.
	 */
	String employee;
	String carddata = "";
	int status;
	String daterequested = "";	
	int owner;
	int active;
	
		
	public int getIdcardId()
	{
		return idcardId;
	}
	public void setIdcardId(int idcardId)
	{
		this.idcardId = idcardId;
	}
	public int getProjectid()
	{
		return projectid;
	}
	public void setProjectid(int projectid)
	{
		this.projectid = projectid;
	}
	public String getEmployee()
	{
		return employee;
	}
	public void setEmployee(String employee)
	{
		this.employee = employee;
	}
	public String getCarddata()
	{
		return carddata;
	}
	public void setCarddata(String carddata)
	{
		this.carddata = carddata;
	}
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	public String getDaterequested()
	{
		return daterequested;
	}
	public void setDaterequested(String daterequested)
	{
		this.daterequested = daterequested;
	}
	public int getOwner()
	{
		return owner;
	}
	public void setOwner(int owner)
	{
		this.owner = owner;
	}
	public int getActive()
	{
		return active;
	}
	public void setActive(int active)
	{
		this.active = active;
	}
	

}
