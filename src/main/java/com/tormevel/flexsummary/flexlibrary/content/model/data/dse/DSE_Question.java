/*
 * Mutable record for a single question entry, made of int ids, display ordering and flag values
 * plus three strings. Each field is reached through plain getters and setters that store values
 * exactly as given.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.dse;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DSE_Question extends Model_Base{

	int dsequestionId;
	int sectionid;
	String reference;
	String question;
	int displayorder;
	int active;
	/**
	 * Nothing here ties parentid, hasChildren and childTrigger together; each setter changes only
	 * its own field, so callers must keep the three consistent.
	 */
	int parentid;
	int hasChildren;
	int childTrigger;
	String process;
	
	/**
	 * Only reference, question and process are initialized, to empty strings. Each int starts at
	 * 0, which is also what an unset id, order or flag reads as.
	 */
	public DSE_Question(){
		reference = "";
		question = "";
		process = "";
	}
	
	public int getDsequestionId() {
		return dsequestionId;
	}
	public void setDsequestionId(int dsequestionId) {
		this.dsequestionId = dsequestionId;
	}
	public int getSectionid() {
		return sectionid;
	}
	public void setSectionid(int sectionid) {
		this.sectionid = sectionid;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(int hasChildren) {
		this.hasChildren = hasChildren;
	}

	public int getChildTrigger() {
		return childTrigger;
	}

	public void setChildTrigger(int childTrigger) {
		this.childTrigger = childTrigger;
	}


	public String getProcess() {
		return process;
	}


	public void setProcess(String process) {
		this.process = process;
	}


}
