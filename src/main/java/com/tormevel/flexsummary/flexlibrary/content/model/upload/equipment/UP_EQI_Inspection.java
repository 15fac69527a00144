/*
 * Mutable inspection record extending Model_Base. It groups ints, text, a double odo and a long
 * date with arrays of photos, UP_EQI_Answer entries, work orders, time-management entries and cost
 * entries. The constructor sets non-zero starting values for status and physicalfiles and gives
 * the text fields empty strings, so a new object reads 1 for both while its other ints read 0.
 * Arrays are null until set, and every accessor stores or returns the value or reference exactly
 * as given.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.timemanagement.UP_TER_TimeManagement;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_EQI_Inspection extends Model_Base
{
	// Variables
	int localId, eqid, iid, mid, projectid, company, inspector, submitted, status,signsubmit;
	/**
	 * These five arrays start null, and their setters keep the caller's reference, so later
	 * changes to a passed array show up through the matching getter.
	 */
	UP_Photo[] photos;
	UP_EQI_Answer[] answers;
	UP_WO_WorkOrder[] work;
	UP_TER_TimeManagement[] timeManagement;
	UP_EQ_Cost[] cost;
	/**
	 * odo and date start at 0.0 and 0L, and no getter converts or rounds them.
	 */
	double odo;
	long date;
	/**
	 * Field initialisers run before the constructor body, so signature keeps this "" while the
	 * constructor reassigns comments, lat, lon and the two super_ strings to the same empty value.
	 */
	String comments = "", lat = "", lon = "", signature = "",super_signature="",super_person="";
	
	/**
	 * The constructor sets physicalfiles to 1 and exported and yeasterdayInspection to 0, so of
	 * these three only physicalfiles differs from the Java default on a new object.
	 */
	int exported,yeasterdayInspection,physicalfiles;
	long lastSync;

	
	public UP_EQI_Inspection()
	{
		comments = "";
		lat = "";
		lon = "";
		// status is the only int in the first field group given a non-zero start, so getStatus()
		// returns 1 on a new inspection until setStatus runs.
		status = 1;
		super_signature="";
		super_person="";
		exported=0;
		yeasterdayInspection=0;
		physicalfiles=1;
		// lastSync starts at 0L and changes only through setLastSync; nothing in this class
		// updates it.
		lastSync=0;
		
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





	public int getYeasterdayInspection()
	{
		return yeasterdayInspection;
	}





	public void setYeasterdayInspection(int yeasterdayInspection)
	{
		this.yeasterdayInspection = yeasterdayInspection;
	}





	public String getSignature()
	{
		return signature;
	}

	

	




	public void setSignature(String signature)
	{
		this.signature = signature;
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


	public int getLocalId()
	{
		return localId;
	}

	public void setLocalId(int localId)
	{
		this.localId = localId;
	}

	public int getEqid()
	{
		return eqid;
	}

	public void setEqid(int eqid)
	{
		this.eqid = eqid;
	}

	public int getIid()
	{
		return iid;
	}

	public void setIid(int iid)
	{
		this.iid = iid;
	}

	public int getMid()
	{
		return mid;
	}

	public void setMid(int mid)
	{
		this.mid = mid;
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

	public int getInspector()
	{
		return inspector;
	}

	public void setInspector(int inspector)
	{
		this.inspector = inspector;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public double getOdo()
	{
		return odo;
	}

	public void setOdo(double odo)
	{
		this.odo = odo;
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

	public UP_EQI_Answer[] getAnswers()
	{
		return answers;
	}

	public void setAnswers(UP_EQI_Answer[] answers)
	{
		this.answers = answers;
	}

	

	




	public int getStatus()
	{
		return status;
	}





	public void setStatus(int status)
	{
		this.status = status;
	}





	public UP_WO_WorkOrder[] getWork()
	{
		return work;
	}





	public void setWork(UP_WO_WorkOrder[] work)
	{
		this.work = work;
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
