/*
 * Carries one inspection record and its nested children as plain mutable fields with getters and
 * setters. Scalar fields hold the header values: project, type, company, auditor, dates, text,
 * signatures and coordinates. Four arrays hang the rest off it: photos and photo tags from the
 * generic upload package, UP_WI_Location entries that each hold their own UP_WI_Answer array, and
 * UP_WO_WorkOrder entries under fallowupaction. No method reads one field to set another, so
 * callers must keep the children consistent with the parent.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wi;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_WI_Inspection extends Model_Base {
	int localId = 0;
	int projectid = 0;
	int typeid = 0;
	/**
	 * startdate, completedate and lastSync are held as long, while every other number here is an
	 * int; all three start at 0 when unset.
	 */
	long startdate = 0;
	long completedate = 0;
	int company = 0;
	int auditor = 0;
	String saveStep = "";
	String comments = "";
	String objective = "";
	String supervisor = "";
	String signatureSupervisor = "";
	String signatureInspector = "";
	/**
	 * lat and lon are kept as strings rather than numbers and start empty, so this class does no
	 * parsing or range checking on them.
	 */
	String lat = "";
	String lon = "";
	int submitted = 0;
	long lastSync = 0;
	/**
	 * The four array fields have no initializer, so they stay null until a setter runs, unlike the
	 * String fields, which start empty; readers must check for null before iterating.
	 */
	UP_Photo[] photos;
	UP_PhotoTag[] phototags;
	UP_WI_Location[] locations;
	UP_WO_WorkOrder[] fallowupaction;
	int exported = 0;

	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	public String getSignatureSupervisor() {
		return signatureSupervisor;
	}

	public void setSignatureSupervisor(String signatureSupervisor) {
		this.signatureSupervisor = signatureSupervisor;
	}

	public String getSignatureInspector() {
		return signatureInspector;
	}

	public void setSignatureInspector(String signatureInspector) {
		this.signatureInspector = signatureInspector;
	}

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getCompletedate() {
		return completedate;
	}

	public void setCompletedate(long completedate) {
		this.completedate = completedate;
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public int getAuditor() {
		return auditor;
	}

	public void setAuditor(int auditor) {
		this.auditor = auditor;
	}

	public String getSaveStep() {
		return saveStep;
	}

	public void setSaveStep(String saveStep) {
		this.saveStep = saveStep;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public String getSupervisor() {
		return supervisor;
	}

	public void setSupervisor(String supervisor) {
		this.supervisor = supervisor;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public int getSubmitted() {
		return submitted;
	}

	public void setSubmitted(int submitted) {
		this.submitted = submitted;
	}

	public UP_Photo[] getPhotos() {
		return photos;
	}

	/**
	 * Stores the caller's array reference itself, so changes made later to that array are visible
	 * through getPhotos; the other array setters behave the same way.
	 */
	public void setPhotos(UP_Photo[] photos) {
		this.photos = photos;
	}

	public UP_PhotoTag[] getPhototags() {
		return phototags;
	}

	public void setPhototags(UP_PhotoTag[] phototags) {
		this.phototags = phototags;
	}

	public UP_WI_Location[] getLocations() {
		return locations;
	}

	public void setLocations(UP_WI_Location[] locations) {
		this.locations = locations;
	}

	public UP_WO_WorkOrder[] getFallowupaction() {
		return fallowupaction;
	}

	public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction) {
		this.fallowupaction = fallowupaction;
	}

	public int getExported() {
		return exported;
	}

	public void setExported(int exported) {
		this.exported = exported;
	}
}
