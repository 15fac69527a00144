/*
 * Holds one hospital-related record tied to an incident by incidentid, as plain int and String
 * fields with paired getters and setters and no logic between them.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_IR_hospital extends Model_Base {
	
	int localId;
	int incidentid;
	/**
	 * Read and written through getTime and setTime; no accessor carries the name date.
	 */
	int date;
	int docNotified;
	/**
	 * Both start as empty strings, so the getters return "" rather than null until a setter is
	 * called.
	 */
	String doctor = "", consultant = "";
	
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
	public int getDocnotified() {
		return docNotified;
	}
	public void setDocnotified(int docNotified) {
		this.docNotified = docNotified;
	}
	public String getDoctor() {
		return doctor;
	}
	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}
	public String getConsultant() {
		return consultant;
	}
	public void setConsultant(String consultant) {
		this.consultant = consultant;
	}
	public int getTime() {
		return date;
	}
	public void setTime(int date) {
		this.date = date;
	}

}
