/*
 * Holds one entry of the incident's ppe array as four int fields with plain accessors, each
 * starting at 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_PPE extends Model_Base{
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

	public int getIncluded() {
		return included;
	}

	public void setIncluded(int included) {
		this.included = included;
	}

	/**
	 * The ppe id property is backed by the field named id, so getPpeid and setPpeid read and write
	 * id.
	 */
	public int getPpeid() {
		return id;
	}

	public void setPpeid(int id) {
		this.id = id;
	}

	int included;
	int id;
}
