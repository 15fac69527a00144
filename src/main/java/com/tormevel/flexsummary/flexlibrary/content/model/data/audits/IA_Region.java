/*
 * Holds one row linking a question id to a region id, with its own id and a reference string. It
 * extends Model_Base; the getters and setters store and return values unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class IA_Region extends Model_Base{

	int iaregionId;

	int questionid;

	int regionid;

	/**
	 * Starts as "", so getReference returns an empty string, not null, until a setter stores
	 * another value.
	 */
	String reference = "";



	public int getIaregionId() {
		return iaregionId;
	}

	public void setIaregionId(int iaregionId) {
		this.iaregionId = iaregionId;
	}

	public int getRegionid() {
		return regionid;
	}

	public void setRegionid(int regionid) {
		this.regionid = regionid;
	}

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
