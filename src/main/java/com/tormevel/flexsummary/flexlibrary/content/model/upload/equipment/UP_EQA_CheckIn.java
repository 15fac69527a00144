/*
 * Mutable holder extending Model_Base for five ints and a date, each reached through a plain
 * accessor pair with no checks or conversions.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EQA_CheckIn extends Model_Base
{
	// Variables
	int localId, projectid, by, submitted,eqid;
	/**
	 * date is a boxed Long, so it is null until setDate runs, and unboxing getDate() into a long
	 * before then throws NullPointerException.
	 */
	Long date;
	

		
	public int getEqid()
	{
		return eqid;
	}
	public void setEqid(int eqid)
	{
		this.eqid = eqid;
	}
	// Getters and Setters
	public int getLocalId()
	{
		return localId;
	}
	public void setLocalId(int localId)
	{
		this.localId = localId;
	}
	public int getProjectid()
	{
		return projectid;
	}
	public void setProjectid(int projectid)
	{
		this.projectid = projectid;
	}
	public Long getDate()
	{
		return date;
	}
	public void setDate(Long date)
	{
		this.date = date;
	}
	public int getBy()
	{
		return by;
	}
	public void setBy(int by)
	{
		this.by = by;
	}
	public int getSubmitted()
	{
		return submitted;
	}
	public void setSubmitted(int submitted)
	{
		this.submitted = submitted;
	}
}
