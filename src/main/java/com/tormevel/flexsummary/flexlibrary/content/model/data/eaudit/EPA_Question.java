/*
 * Mutable record for one question entry keyed by masterquestionId. It carries the same ordering,
 * activity and parent-child ints as DSE_Question, plus a qtype, a defaultValue string and a
 * special int. Each field is reached through direct getters and setters that store values
 * unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EPA_Question extends Model_Base {
	int qtype;
	/**
	 * defaultValue is the only String the constructor leaves unset, so getDefaultValue returns
	 * null until setDefaultValue is called.
	 */
	String defaultValue;
	int masterquestionId;
	int sectionid;
	String reference;
	String question;
	int special;
	int displayorder;
	int active;
	int parentid;
	int hasChildren;
	/**
	 * parentid, hasChildren and childTrigger are each set on their own; nothing here keeps them
	 * consistent with one another.
	 */
	int childTrigger;
	String process;
	
	/**
	 * qtype is zeroed explicitly, the same as its default; reference, question and process start
	 * as empty strings.
	 */
	public EPA_Question(){
		this.qtype = 0;
		this.reference = "";
		this.question = "";
		this.process = "";
	}
	
	public int getQtype() {
		return qtype;
	}
	public void setQtype(int qtype) {
		this.qtype = qtype;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public int getMasterquestionId() {
		return masterquestionId;
	}
	public void setMasterquestionId(int masterquestionId) {
		this.masterquestionId = masterquestionId;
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
	public int getSpecial() {
		return special;
	}
	public void setSpecial(int special) {
		this.special = special;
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
