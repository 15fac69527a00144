/*
 * Records one custom-list entry for an incident as a bean of four ints and two strings.
 * UP_EIR_Incident holds these entries in its customlists array, and every accessor reads or
 * assigns its field directly.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_custom_lists extends Model_Base{
	int localId,id,incidentid,included;
	String extra="";
	/**
	 * type and extra both start as empty strings, so their getters return non-null until a setter
	 * is given null.
	 */
	String type="";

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
     * The field id is exposed as IrlistId. No accessor uses the name id.
     */
    public int getIrlistId() {
    	return id;
    }
    public void setIrlistId(int id) {
    	this.id=id;
    }
    public int getIncluded() {
    	return included;
    }
    public void setIncluded(int included) {
    	this.included=included;
    }
    public String getExtra() {
    	return extra;
    }
    public void setExtra(String extra) {
    	this.extra=extra;
    }
    public String getType() {
    	return type;
    }
    public void setType(String type) {
    	this.type=type;
    }  
}
