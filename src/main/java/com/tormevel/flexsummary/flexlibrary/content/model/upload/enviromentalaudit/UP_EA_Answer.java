/*
 * Mutable record extending Model_Base that holds one answer's ints and four text fields, and is
 * the element type of the answers array in UP_EA_Section. Every accessor is a direct field read or
 * write, so values come back exactly as set and nothing is validated or derived.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EA_Answer extends Model_Base
{
	// Variables
	int localId, aid, sid, parentid, displayorder, hasChildren,
			childTrigger,mandatory,mov;
	/**
	 * All four strings start as "", so every String getter on a fresh answer returns empty text
	 * rather than null until a setter stores something else.
	 */
	String answer = "", comment = "", correctiveaction = "", special = "";
	/**
	 * Like the ints declared before them, these default to 0 by Java field rules, and no getter
	 * maps 0 to another value.
	 */
	int rc,rl,rr,wo_owner,qid;
	/**
	 * _na is set to 0 explicitly, which matches the int default, so get_na() returns 0 until
	 * set_na is called.
	 */
	int	_na=0;
	
	
	public int getRc()
	{
		return rc;
	}

	public void setRc(int rc)
	{
		this.rc = rc;
	}

	public int getRl()
	{
		return rl;
	}

	public void setRl(int rl)
	{
		this.rl = rl;
	}

	public int getRr()
	{
		return rr;
	}

	public void setRr(int rr)
	{
		this.rr = rr;
	}

	public int getWo_owner()
	{
		return wo_owner;
	}

	public void setWo_owner(int wo_owner)
	{
		this.wo_owner = wo_owner;
	}

	public int getQid()
	{
		return qid;
	}

	public void setQid(int qid)
	{
		this.qid = qid;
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

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getCorrectiveaction()
	{
		return correctiveaction;
	}

	public void setCorrectiveaction(String correctiveaction)
	{
		this.correctiveaction = correctiveaction;
	}

	public String getSpecial()
	{
		return special;
	}

	public void setSpecial(String special)
	{
		this.special = special;
	}

	public int getParentid()
	{
		return parentid;
	}

	public void setParentid(int parentid)
	{
		this.parentid = parentid;
	}

	public int getHasChildren()
	{
		return hasChildren;
	}

	public void setHasChildren(int hasChildren)
	{
		this.hasChildren = hasChildren;
	}

	public int getChildTrigger()
	{
		return childTrigger;
	}

	public void setChildTrigger(int childTrigger)
	{
		this.childTrigger = childTrigger;
	}

	/**
	 * The accessor names keep the field's leading underscore, as get_na and set_na.
	 */
	public int get_na()
	{
		return _na;
	}

	public void set_na(int _na)
	{
		this._na = _na;
	}

	public int getMandatory()
	{
		return mandatory;
	}

	public void setMandatory(int mandatory)
	{
		this.mandatory = mandatory;
	}

	public int getMov()
	{
		return mov;
	}

	public void setMov(int mov)
	{
		this.mov = mov;
	}

	
}
