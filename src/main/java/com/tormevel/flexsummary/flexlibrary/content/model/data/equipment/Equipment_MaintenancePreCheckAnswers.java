/*
 * Holds one pre-check answer as four int fields with plain getters and setters, each 0 until set.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MaintenancePreCheckAnswers extends Model_Base {
	int prechecksId;
	int mainid;
	int checkid;
	/**
	 * answer is stored as an int; no method here limits it to particular values.
	 */
	int answer;

	public int getPrechecksId() {
		return prechecksId;
	}

	public void setPrechecksId(int prechecksId) {
		this.prechecksId = prechecksId;
	}

	public int getMainid() {
		return mainid;
	}

	public void setMainid(int mainid) {
		this.mainid = mainid;
	}

	public int getCheckid() {
		return checkid;
	}

	public void setCheckid(int checkid) {
		this.checkid = checkid;
	}

	public int getAnswer() {
		return answer;
	}

	public void setAnswer(int answer) {
		this.answer = answer;
	}

}
