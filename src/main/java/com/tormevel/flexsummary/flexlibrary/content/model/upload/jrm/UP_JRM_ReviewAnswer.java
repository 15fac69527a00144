/*
 * Holds one answer within a JRM review: reviewid and jrmid link it back, questionid and answer
 * carry the response, and masterid, owner and date sit beside them, with an optional comment.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.jrm;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_JRM_ReviewAnswer extends Model_Base {
	
	int localId;
	/**
	 * All seven ints default to 0 until set.
	 */
	int jrmid, reviewid, questionid, owner, answer, date, masterid;
	String comment = "";
	
	public int getMasterid() {
		return masterid;
	}
	public void setMasterid(int masterid) {
		this.masterid = masterid;
	}
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}
	public int getJrmid() {
		return jrmid;
	}
	public void setJrmid(int jrmid) {
		this.jrmid = jrmid;
	}
	public int getReviewid() {
		return reviewid;
	}
	public void setReviewid(int reviewid) {
		this.reviewid = reviewid;
	}
	public int getOwner() {
		return owner;
	}
	public void setOwner(int owner) {
		this.owner = owner;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	/**
	 * Returns the int date widened to long, as UP_JRM_Review.getDate does, while setDate takes an
	 * int.
	 */
	public long getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getQuestionid() {
		return questionid;
	}
	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

}
