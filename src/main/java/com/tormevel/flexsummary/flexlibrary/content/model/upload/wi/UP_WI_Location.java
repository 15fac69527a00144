/*
 * Holds one location entry as mutable fields, including the UP_WI_Answer array nested under it;
 * UP_WI_Inspection keeps these in its locations array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wi;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_WI_Location extends Model_Base {
	int localId = 0;
	int iid = 0;
	int locid = 0;
	int displayorder = 0;
	/**
	 * included is an int rather than a boolean and starts at 0; answers has no initializer and
	 * stays null until setAnswers is called.
	 */
	int included = 0;
	UP_WI_Answer[] answers;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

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

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public int getIncluded() {
		return included;
	}

	public void setIncluded(int included) {
		this.included = included;
	}

	public UP_WI_Answer[] getAnswers() {
		return answers;
	}

	public void setAnswers(UP_WI_Answer[] answers) {
		this.answers = answers;
	}
}
