/*
 * Records one corrective-action entry for an incident: a mutable bean of ints plus a text field.
 * UP_EIR_Incident holds these entries in its correctiveaction array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_CorrectiveActions extends Model_Base{
    int localId,included;
	int incidentid,id;
	/**
	 * extra starts as an empty string, so getExtra returns non-null until setExtra is given null.
	 */
	String extra="";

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
     * The field id is exposed only under the name Caid. There is no getId or setId.
     */
    public int getCaid() {
    	return id;
    }
    public void setCaid(int id) {
    	this.id=id;
    }
    public String getExtra() {
    	return extra;
    }
    public void setExtra(String extra) {
    	this.extra=extra;
    }
    public int getIncluded() {
    	return included;
    }
    public void setIncluded(int included) {
    	this.included=included;
    }
}
