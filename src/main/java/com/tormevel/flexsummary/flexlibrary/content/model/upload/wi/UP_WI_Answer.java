/*
 * Holds one answer as mutable fields behind plain getters and setters, with no logic of its own.
 * UP_WI_Location keeps these in its answers array, and each answer repeats the iid and locid keys
 * that the location also carries.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wi;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_WI_Answer extends Model_Base {
	int localId = 0;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	/**
	 * Every int field starts at 0 and each String starts as the empty string, so a newly built
	 * answer returns no null from any getter unless a setter is passed null.
	 */
	int iid = 0;
	int locid = 0;
	int qid = 0;
	int displayorder = 0;
	int answer = 0;
	String comment = "";
	String correctiveaction = "";
	int wo_owner = 0;

	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public int getLocid() {
		return locid;
	}

	public void setLocid(int locid) {
		this.locid = locid;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCorrectiveaction() {
		return correctiveaction;
	}

	public void setCorrectiveaction(String correctiveaction) {
		this.correctiveaction = correctiveaction;
	}

	public int getWo_owner() {
		return wo_owner;
	}

	public void setWo_owner(int wo_owner) {
		this.wo_owner = wo_owner;
	}
}
