/*
 * Mutable maintenance record extending Model_Base. It bundles ints, text, a double odo and a long
 * date with arrays of photos, UP_EQM_Action entries, time-management entries,
 * UP_EQM_Maintenance_Checklist rows and cost entries, plus a single UP_STK_Assign. Field
 * initialisers give the text fields "", then the constructor sets exported and lastSync to 0 and
 * physicalfiles to 1. Accessors pass values and references through unchanged, so any array or
 * stock object a caller sets stays shared with that caller.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.stock.UP_STK_Assign;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;

public class UP_EQM_Maintenance extends Model_Base
{
	// Variables
	int localId, masterid, eqid, mid, projectid, company, operator,
			submitted, signsubmit;
	UP_Photo[] photos;
	/**
	 * The UP_EQM_Action array is exposed as getAnswers/setAnswers; there is no accessor named
	 * after actions, and both names refer to this one field.
	 */
	UP_EQM_Action[] answers;
	UP_TER_TimeManagement[] timeManagement;
	/**
	 * The checklist array holds UP_EQM_Maintenance_Checklist rows and is null until setChecklist
	 * stores a caller's reference.
	 */
	UP_EQM_Maintenance_Checklist[] checklist;
	/**
	 * stock is a single object rather than an array and starts null, so getStock() returns null
	 * until setStock is called.
	 */
	UP_STK_Assign stock;
	
	UP_EQ_Cost[] cost;
	/**
	 * odo and date default to 0.0 and 0L, and nothing here derives either one from the other
	 * fields.
	 */
	double odo;
	long date;
	String comments ="";
	String signature ="";
	/**
	 * lat, lon, super_signature and super_person start as "", like comments and signature, so no
	 * String getter returns null on a new object unless null is set.
	 */
	String lat = "", lon = "", super_signature = "", super_person = "";;
	int exported, physicalfiles;
	long lastSync;

	public UP_EQM_Maintenance()
	{
		exported = 0;
		// physicalfiles is the only int given a non-zero start, so every other int, including
		// submitted and signsubmit, reads 0 on a new object.
		physicalfiles = 1;
		lastSync = 0;
	}

	public UP_STK_Assign getStock()
	{
		return stock;
	}

	public void setStock(UP_STK_Assign stock)
	{
		this.stock = stock;
	}

	public long getLastSync()
	{
		return lastSync;
	}

	public void setLastSync(long lastSync)
	{
		this.lastSync = lastSync;
	}

	public int getPhysicalfiles()
	{
		return physicalfiles;
	}

	public void setPhysicalfiles(int physicalfiles)
	{
		this.physicalfiles = physicalfiles;
	}

	public UP_EQM_Maintenance_Checklist[] getChecklist()
	{
		return checklist;
	}

	public void setChecklist(UP_EQM_Maintenance_Checklist[] checklist)
	{
		this.checklist = checklist;
	}

	public int getLocalId()
	{
		return localId;
	}

	public void setLocalId(int localId)
	{
		this.localId = localId;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public int getEqid()
	{
		return eqid;
	}

	public void setEqid(int eqid)
	{
		this.eqid = eqid;
	}

	public int getMid()
	{
		return mid;
	}

	public void setMid(int mid)
	{
		this.mid = mid;
	}

	public int getMasterid()
	{
		return masterid;
	}

	public void setMasterid(int masterid)
	{
		this.masterid = masterid;
	}

	public int getProjectid()
	{
		return projectid;
	}

	public void setProjectid(int projectid)
	{
		this.projectid = projectid;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}

	public int getCompany()
	{
		return company;
	}

	public void setCompany(int company)
	{
		this.company = company;
	}

	public int getOperator()
	{
		return operator;
	}

	public void setOperator(int operator)
	{
		this.operator = operator;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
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

	public UP_EQM_Action[] getAnswers()
	{
		return answers;
	}

	public void setAnswers(UP_EQM_Action[] answers)
	{
		this.answers = answers;
	}

	public double getOdo()
	{
		return odo;
	}

	public void setOdo(double odo)
	{
		this.odo = odo;
	}

	public UP_TER_TimeManagement[] getTimeManagement()
	{
		return timeManagement;
	}

	public void setTimeManagement(UP_TER_TimeManagement[] timeManagement)
	{
		this.timeManagement = timeManagement;
	}

	public String getSuper_signature()
	{
		return super_signature;
	}

	public void setSuper_signature(String super_signature)
	{
		this.super_signature = super_signature;
	}

	public String getSuper_person()
	{
		return super_person;
	}

	public void setSuper_person(String super_person)
	{
		this.super_person = super_person;
	}

	public int getSignsubmit()
	{
		return signsubmit;
	}

	public void setSignsubmit(int signsubmit)
	{
		this.signsubmit = signsubmit;
	}

	public UP_EQ_Cost[] getCost()
	{
		return cost;
	}

	public void setCost(UP_EQ_Cost[] cost)
	{
		this.cost = cost;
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
