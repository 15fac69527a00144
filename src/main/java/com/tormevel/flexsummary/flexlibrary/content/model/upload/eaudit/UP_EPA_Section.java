/*
 * Groups the answers of one audit section into a mutable bean: int header fields plus an array of
 * UP_EPA_Answer. UP_EPA_Audit keeps these sections in its sections array. Every accessor reads or
 * assigns its field with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EPA_Section extends Model_Base{
	  int localId,included;
	  int aid,sid,displayorder;
	  /**
	   * answers starts null. setAnswers keeps the passed array itself, so callers must guard
	   * against null before iterating.
	   */
	  UP_EPA_Answer answers[];
	  
    public int getIncluded() {
    	return included;
    }
    public void setIncluded(int included) {
    	this.included=included;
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
      
    public UP_EPA_Answer[] getAnswers() {
    	return answers;
    }
    public void setAnswers(UP_EPA_Answer answers[]) {
    	this.answers=answers;
    }
}
