/*
 * Records one confirmation against an incident as a bean of ints plus a text field.
 * UP_EIR_Incident holds these in its confirmations array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_EIR_confirmation extends Model_Base{
	int localId,incidentid,masterid,result;
	/**
	 * extra starts as an empty string, so a fresh instance returns non-null text.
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
    public int getMasterid() {
    	return masterid;
    }
    public void setMasterid(int masterid) {
    	this.masterid=masterid;
    }
    
    public String getExtra() {
    	return extra;
    }
    public void setExtra(String extra) {
    	this.extra=extra;
    }
    /**
     * result is a plain int that starts at 0. The one-line accessors assign it with no check.
     */
    public int getResult(){return result;}
    public void setResult(int result){this.result = result;}
}
