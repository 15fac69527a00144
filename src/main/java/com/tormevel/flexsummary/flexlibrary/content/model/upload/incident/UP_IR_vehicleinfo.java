/*
 * Holds vehicle details for one incident in two groups of text fields: the my-prefixed ones, and
 * the other-prefixed ones, which also carry insurance, a name and details. Each getter returns its
 * field and each setter replaces it, and no field depends on another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_vehicleinfo extends Model_Base {
	
	int localId;
	int incidentid;
	/**
	 * All ten strings default to "", but a setter given null stores null, so only fields never set
	 * are sure to be non-null.
	 */
	String myreg = "", mymake = "", mymodel = "", myinfo = "", otherreg = "", othermake = "", othermodel = "", otherinsurance = "", othername = "", otherdetails = "";
	
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}
	public int getIncidentid() {
		return incidentid;
	}
	public void setIncidentid(int incidentid) {
		this.incidentid = incidentid;
	}
	/**
	 * The four my-prefixed accessor pairs run from here to setMyinfo.
	 */
	public String getMyreg() {
		return myreg;
	}
	public void setMyreg(String myreg) {
		this.myreg = myreg;
	}
	public String getMymake() {
		return mymake;
	}
	public void setMymake(String mymake) {
		this.mymake = mymake;
	}
	public String getMymodel() {
		return mymodel;
	}
	public void setMymodel(String mymodel) {
		this.mymodel = mymodel;
	}
	public String getMyinfo() {
		return myinfo;
	}
	public void setMyinfo(String myinfo) {
		this.myinfo = myinfo;
	}
	/**
	 * The six other-prefixed accessor pairs follow, one pair per field, in the order the fields
	 * are declared.
	 */
	public String getOtherreg() {
		return otherreg;
	}
	public void setOtherreg(String otherreg) {
		this.otherreg = otherreg;
	}
	public String getOthermake() {
		return othermake;
	}
	public void setOthermake(String othermake) {
		this.othermake = othermake;
	}
	public String getOthermodel() {
		return othermodel;
	}
	public void setOthermodel(String othermodel) {
		this.othermodel = othermodel;
	}
	public String getOtherinsurance() {
		return otherinsurance;
	}
	public void setOtherinsurance(String otherinsurance) {
		this.otherinsurance = otherinsurance;
	}
	public String getOthername() {
		return othername;
	}
	public void setOthername(String othername) {
		this.othername = othername;
	}
	public String getOtherdetails() {
		return otherdetails;
	}
	public void setOtherdetails(String otherdetails) {
		this.otherdetails = otherdetails;
	}


}
