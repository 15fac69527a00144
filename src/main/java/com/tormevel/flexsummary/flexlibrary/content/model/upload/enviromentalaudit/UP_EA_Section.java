/*
 * Mutable section record extending Model_Base that sits between UP_EA_Audit and UP_EA_Answer. An
 * audit holds an array of these, and each one holds an array of answers beside five ints.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EA_Section extends Model_Base
{
	// Variables
	int localId, aid, sid, displayorder,included;
	/**
	 * answers stays null until setAnswers runs, and the setter keeps the caller's array reference
	 * rather than copying it.
	 */
	UP_EA_Answer[] answers;
	
	public int getIncluded()
	{
		return included;
	}

	public void setIncluded(int included)
	{
		this.included = included;
	}

	public int getLocalId()
	{
		return localId;
	}

	public void setLocalId(int localId)
	{
		this.localId = localId;
	}

	public int getAid()
	{
		return aid;
	}

	public void setAid(int aid)
	{
		this.aid = aid;
	}

	public int getSid()
	{
		return sid;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
	}

	public int getDisplayorder()
	{
		return displayorder;
	}

	public void setDisplayorder(int displayorder)
	{
		this.displayorder = displayorder;
	}

	public UP_EA_Answer[] getAnswers()
	{
		return answers;
	}

	public void setAnswers(UP_EA_Answer[] answers)
	{
		this.answers = answers;
	}

	
}
