/*
 * Marks one PPE entry against an incident as a bean of four ints. UP_EIR_Incident holds these
 * entries in its ppe array, and every accessor reads or assigns its field directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_PPE extends Model_Base{
	int localId,incidentid,id,included;

    public int getLocalId() {
    	return localId;
    }
    public void setLocalId(int localId) {
    	this.localId=localId;
    }
	public int getIncidentid() {
    	return incidentid;
    }
    public void setIncidentid(int incidentid) {
    	this.incidentid=incidentid;
    }
    /**
     * included is an int, not a boolean, so callers compare it against a number.
     */
    public int getIncluded() {
    	return included;
    }
    public void setIncluded(int included) {
    	this.included=included;
    }
    /**
     * The field id is exposed as Ppeid. No accessor uses the name id.
     */
    public int getPpeid() {
    	return id;
    }
    public void setPpeid(int id) {
    	this.id=id;
    }
}
