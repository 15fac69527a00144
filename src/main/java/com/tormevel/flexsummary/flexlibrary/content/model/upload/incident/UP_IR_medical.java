/*
 * Holds the medical section of one incident: int values for first aid, medical aid and transport,
 * each group with its own name text, plus a facility name, a treatment description and a doctor.
 * Getters and setters pass single fields through with no checks or derived values, and nothing
 * here ties a flag to its matching name fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_medical extends Model_Base {
	
	int localId;
	/**
	 * All six ints default to 0 until their setter is called.
	 */
	int incidentid, firstaid, firstaidid, medicalaid, transported, transid;
	/**
	 * All seven strings start as "", so a record that was never filled still yields empty text
	 * rather than null.
	 */
	String fafirstname = "", fasurname = "", mfacilityname = "", medicaltreatment = "", transfirstname = "", transsurname = "", doctor = "";
	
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
	public int getFirstaid() {
		return firstaid;
	}
	public void setFirstaid(int firstaid) {
		this.firstaid = firstaid;
	}
	public int getFirstaidid() {
		return firstaidid;
	}
	public void setFirstaidid(int firstaidid) {
		this.firstaidid = firstaidid;
	}
	public String getFafirstname() {
		return fafirstname;
	}
	public void setFafirstname(String fafirstname) {
		this.fafirstname = fafirstname;
	}
	public String getFasurname() {
		return fasurname;
	}
	public void setFasurname(String fasurname) {
		this.fasurname = fasurname;
	}
	public int getMedicalaid() {
		return medicalaid;
	}
	public void setMedicalaid(int medicalaid) {
		this.medicalaid = medicalaid;
	}
	public String getMedicaltreatment() {
		return medicaltreatment;
	}
	public void setMedicaltreatment(String medicaltreatment) {
		this.medicaltreatment = medicaltreatment;
	}
	public int getTransported() {
		return transported;
	}
	public void setTransported(int transported) {
		this.transported = transported;
	}
	public String getTransfirstname() {
		return transfirstname;
	}
	public void setTransfirstname(String transfirstname) {
		this.transfirstname = transfirstname;
	}
	public String getTranssurname() {
		return transsurname;
	}
	public void setTranssurname(String transsurname) {
		this.transsurname = transsurname;
	}
	/**
	 * Transid is stored apart from transported, so setting one leaves the other unchanged.
	 */
	public int getTransid() {
		return transid;
	}
	public void setTransid(int transid) {
		this.transid = transid;
	}
	public String getMfacilityname() {
		return mfacilityname;
	}
	public void setMfacilityname(String mfacilityname) {
		this.mfacilityname = mfacilityname;
	}
	/**
	 * This doctor field is separate from the doctor field in UP_IR_hospital, and no code in these
	 * classes links the two.
	 */
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}


}
