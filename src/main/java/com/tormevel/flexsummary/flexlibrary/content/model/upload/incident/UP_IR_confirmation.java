/*
 * Holds one entry of the incident's confirmations array: local and incident ids, a master id,
 * extra text and an int result, each behind a plain accessor pair.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_confirmation extends Model_Base{
	int localId;
	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	int incidentid;
	public int getIncidentid() {
		return incidentid;
	}

	public void setIncidentid(int incidentid) {
		this.incidentid = incidentid;
	}

	public int getMasterid() {
		return masterid;
	}

	public void setMasterid(int masterid) {
		this.masterid = masterid;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Unlike in UP_IR_bodypart, the master id here lives in a field actually named masterid.
	 */
	int masterid;
	String extra="";
	/**
	 * result starts at 0 and accepts any int; no range is checked here.
	 */
	int result;
}
