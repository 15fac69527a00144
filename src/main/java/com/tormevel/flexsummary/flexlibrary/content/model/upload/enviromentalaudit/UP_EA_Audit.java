/*
 * Mutable audit record extending Model_Base that sits at the root of a three-level tree. It holds
 * an array of UP_EA_Section, each section holds an array of UP_EA_Answer, and beside them sit
 * arrays of photos, photo tags, work orders and additional signatures. The constructor gives the
 * text fields empty strings and sets company and exported to 0, while the arrays stay null until
 * their setters run. Accessors pass values and array references straight through, so a caller that
 * keeps an array it set or got can change the audit's contents without another setter call.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.enviromentalaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_EA_Audit extends Model_Base
{
	// Variables
	int localId,company,auditor;

	/**
	 * The constructor sets each of these Strings to "", so a new audit returns empty text rather
	 * than null from their getters.
	 */
	String lat, lon, supervisor, signature,saveStep, comments, objective;
	int projectid, typeid, submitted;
	long startdate, completedate;
	/**
	 * signatureSize defaults to 0.0 and is not derived from signature here; it changes only
	 * through setSignatureSize.
	 */
	double signatureSize;
	/**
	 * Each array field starts null, so a reader must check for null before taking length or
	 * iterating; an empty array is different from null and only exists if a caller sets one.
	 */
	UP_Photo[] photos;
	UP_EA_Section[] sections;
	UP_PhotoTag[] phototags;
	UP_WO_WorkOrder[] fallowupaction;
	/**
	 * This one field backs two accessor pairs, getSignatures/setSignatures and
	 * getAdditionalSignuratres/setAdditionalSignuratres, so writing through either pair changes
	 * what both getters return.
	 */
	UP_AdditionalSignatures[] additionalSignuratres;
	/**
	 * locid, masterid and exported all read 0 on a new audit; exported is also assigned 0 in the
	 * constructor.
	 */
	int locid,masterid,exported;
	
	
	
	public UP_EA_Audit()
	{
		company = 0;
		
		saveStep = "";
		comments = "";
		objective = "";
		supervisor = "";
		signature = "";
		lat = "";
		lon = "";
		exported = 0;
	}


	
	
	/**
	 * Returns the stored array itself rather than a copy, so changes to its elements show through
	 * to this audit.
	 */
	public UP_AdditionalSignatures[] getSignatures()
	{
		return additionalSignuratres;
	}




	public void setSignatures(UP_AdditionalSignatures[] signatures)
	{
		this.additionalSignuratres = signatures;
	}




	public UP_WO_WorkOrder[] getFallowupaction()
	{
		return fallowupaction;
	}




	public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction)
	{
		this.fallowupaction = fallowupaction;
	}




	public String getLat()
	{
		return lat;
	}




	public void setLat(String lat)
	{
		this.lat = lat;
	}




	public String getLon()
	{
		return lon;
	}




	public void setLon(String lon)
	{
		this.lon = lon;
	}




	public String getSupervisor()
	{
		return supervisor;
	}




	public void setSupervisor(String supervisor)
	{
		this.supervisor = supervisor;
	}




	public String getSignature()
	{
		return signature;
	}




	public void setSignature(String signature)
	{
		this.signature = signature;
	}




	public int getLocalId()
	{
		return localId;
	}




	public void setLocalId(int localId)
	{
		this.localId = localId;
	}




	public int getProjectid()
	{
		return projectid;
	}




	public void setProjectid(int projectid)
	{
		this.projectid = projectid;
	}




	public int getTypeid()
	{
		return typeid;
	}




	public void setTypeid(int typeid)
	{
		this.typeid = typeid;
	}




	public long getStartdate()
	{
		return startdate;
	}




	public void setStartdate(long startdate)
	{
		this.startdate = startdate;
	}




	public long getCompletedate()
	{
		return completedate;
	}




	public void setCompletedate(long completedate)
	{
		this.completedate = completedate;
	}




	public int getCompany()
	{
		return company;
	}




	public void setCompany(int company)
	{
		this.company = company;
	}




	public int getAuditor()
	{
		return auditor;
	}




	public void setAuditor(int auditor)
	{
		this.auditor = auditor;
	}




	public String getSaveStep()
	{
		return saveStep;
	}




	public void setSaveStep(String saveStep)
	{
		this.saveStep = saveStep;
	}




	public String getComments()
	{
		return comments;
	}




	public void setComments(String comments)
	{
		this.comments = comments;
	}




	public String getObjective()
	{
		return objective;
	}




	public void setObjective(String objective)
	{
		this.objective = objective;
	}




	public int getSubmitted()
	{
		return submitted;
	}




	public void setSubmitted(int submitted)
	{
		this.submitted = submitted;
	}




	public UP_Photo[] getPhotos()
	{
		return photos;
	}




	public void setPhotos(UP_Photo[] photos)
	{
		this.photos = photos;
	}




	public UP_EA_Section[] getSections()
	{
		return sections;
	}




	public void setSections(UP_EA_Section[] sections)
	{
		this.sections = sections;
	}




	public UP_PhotoTag[] getPhototags()
	{
		return phototags;
	}




	public void setPhototags(UP_PhotoTag[] phototags)
	{
		this.phototags = phototags;
	}




	public int getLocid()
	{
		return locid;
	}




	public void setLocid(int locid)
	{
		this.locid = locid;
	}




	public int getMasterid()
	{
		return masterid;
	}




	public void setMasterid(int masterid)
	{
		this.masterid = masterid;
	}




	public double getSignatureSize()
	{
		return signatureSize;
	}




	public void setSignatureSize(double signatureSize)
	{
		this.signatureSize = signatureSize;
	}




	public UP_AdditionalSignatures[] getAdditionalSignuratres()
	{
		return additionalSignuratres;
	}




	public void setAdditionalSignuratres(UP_AdditionalSignatures[] additionalSignuratres)
	{
		this.additionalSignuratres = additionalSignuratres;
	}




	public int getExported()
	{
		return exported;
	}




	public void setExported(int exported)
	{
		this.exported = exported;
	}

	
}
