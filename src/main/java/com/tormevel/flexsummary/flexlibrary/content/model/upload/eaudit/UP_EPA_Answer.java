/*
 * Holds one answer as a mutable data bean. Each field is package-private and has a getter and a
 * setter that read or assign it directly, with no checks or conversions. Instances sit in the
 * answers array that UP_EPA_Section keeps. An answer's only links to its question, section or
 * parent are int fields that the caller fills in.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EPA_Answer extends Model_Base{
    int localId;
    int aid;
    int sid,displayorder;
    /**
     * The text fields start as empty strings rather than null, so a fresh answer returns non-null
     * text. A setter given null stores null as it is.
     */
    String answer="";
    String comment="";
    int qid,rc,rl,rr,mov,wo_owner;
	String correctiveaction="";
	String special="";
	int parentid;
	/**
	 * hasChildren, childTrigger, _na and mandatory are ints, not booleans, so callers compare them
	 * against numbers. No range is enforced on any of them.
	 */
	int hasChildren;
	int childTrigger,_na=0,mandatory;

    /**
     * Reads and writes the field mov under the name MovId. The setter's parameter, mob, is
     * assigned straight to mov.
     */
    public int getMovId(){return mov;}
    public void setMovId(int mob){this.mov = mob;}
    public int getRc(){return rc;}
    public void setRc(int rc){this.rc = rc;}
    public int getRl(){return rl;}
    public void setRl(int rl){this.rl = rl;}
    public int getRr(){return rr;}
    public void setRr(int rr){this.rr = rr;}
    public int getWo_owner(){return wo_owner;}
    public void setWo_owner(int wo_owner){this.wo_owner = wo_owner;}
	
	
    public int getQid() {
    	return qid;
    }
    public void setQid(int qid) {
    	this.qid=qid;
    }        
    
    public int getLocalId() {
    	return localId;
    }
    public void setLocalId(int localId) {
    	this.localId=localId;
    }    
    
    public int getAid() {
    	return aid;
    }
    public void setAid(int aid) {
    	this.aid=aid;
    }
    
    public int getSid() {
    	return sid;
    }
    public void setSid(int sid) {
    	this.sid=sid;
    }   
    
    public int getDisplayorder() {
    	return displayorder;
    }
    public void setDisplayorder(int displayorder) {
    	this.displayorder=displayorder;
    }
    
    public String getAnswer() {
    	return answer;
    }
    public void setAnswer(String answer) {
    	this.answer=answer;
    }
    public String getComment() {
    	return comment;
    }
    public void setComment(String comment) {
    	this.comment=comment;
    }
    public String getCorrectiveaction() {
    	return correctiveaction;
    }
    public void setCorrectiveaction(String correctiveaction) {
    	this.correctiveaction=correctiveaction;
    }
    public String getSpecial() {
    	return special;
    }
    public void setSpecial(String special) {
    	this.special=special;
    }
    public int getParentid(){
    	return parentid;
    }
    public void setParentid(int parentid){
    	this.parentid = parentid;
    }
    public int getHasChildren(){
    	return hasChildren;
    }
    public void setHasChildren(int hasChildren){
    	this.hasChildren = hasChildren;
    }
    public int getChildTrigger(){
    	return childTrigger;
    }
    public void setChildTrigger(int childTrigger){
    	this.childTrigger = childTrigger;
    }
	/**
	 * The accessor names keep the field's leading underscore, so callers use get_na and set_na.
	 * The field starts at 0, the same value the language default would give.
	 */
	public int get_na() {
		return _na;
	}
	public void set_na(int _na) {
		this._na = _na;
	}
	public int getMandatory() {
		return mandatory;
	}
	public void setMandatory(int mandatory) {
		this.mandatory = mandatory;
	}
}
