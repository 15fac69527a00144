/*
 * Carries one audit as a mutable bean at the root of a tree of upload data. Besides its scalar
 * header fields, it holds arrays of photos, photo tags, sections, additional signatures and work
 * orders, and each UP_EPA_Section in turn holds its own answers. Every accessor reads or assigns
 * its field directly. Array setters keep the caller's array reference, not a copy, so later
 * changes to that array show through the getter. Array fields start null, so readers must handle
 * null as well as an empty array.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_AdditionalSignatures;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_PhotoTag;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_EPA_Audit  extends Model_Base {
	  /**
	   * exported starts at 0 and physicalfiles at 1. The other int fields start at 0 by language
	   * default.
	   */
	  int localId,projectid,typeid,auditor,submitted,locid,masterid,exported=0,physicalfiles=1;
	  int company=0;
	  /**
	   * startdate, completedate and lastSync are longs, unlike the int ids around them. lastSync
	   * starts at 0, and the two dates default to 0 until set.
	   */
	  long startdate,completedate,lastSync=0;
	  /**
	   * All these strings start empty, so their getters return non-null until a setter is given
	   * null.
	   */
	  String saveStep="",comments="",objective="",supervisor="",signature="",lat="",lon="",module="";
	  /**
	   * The signature size is kept apart from the signature string and defaults to 0.0. Nothing
	   * keeps the two in step.
	   */
	  double signatureSize;
	  UP_Photo photos[];
	  UP_PhotoTag phototags[];
	  UP_EPA_Section sections[];
	  /**
	   * This one field is reached through two accessor pairs: getSignatures/setSignatures and
	   * getAdditionalSignuratres/setAdditionalSignuratres. A set through either pair replaces what
	   * both getters return.
	   */
	  UP_AdditionalSignatures additionalSignuratres[];
	  UP_WO_WorkOrder fallowupaction[];
	  /**
	   * employeeid is an int and starts at 0. It is separate from supervisor, which is a String.
	   */
	  int employeeid;

    public long getLastSync(){return lastSync;}
    public void setLastSync(long lastSync){this.lastSync = lastSync;}
	  
	public int getPhysicalfiles(){return physicalfiles;}
	public void setPhysicalfiles(int physicalfiles){this.physicalfiles = physicalfiles;}
	
	  public UP_AdditionalSignatures[] getSignatures() {
	    	return additionalSignuratres;
	    }
	    public void setSignatures(UP_AdditionalSignatures additionalSignatures[]) {
	    	this.additionalSignuratres=additionalSignatures;
	    }
	    
	    public UP_WO_WorkOrder[] getFallowupaction() {
	    	return fallowupaction;
	    }
	    public void setFallowupaction(UP_WO_WorkOrder wo[]) {
	    	this.fallowupaction=wo;
	    }	   
	
	  public String getLat() {
	    	return lat;
	    }
	    public void setLat(String lat) {
	    	this.lat=lat;
	    }
	    public String getLon() {
	    	return lon;
	    }
	    public void setLon(String lon) {
	    	this.lon=lon;
	    }
  public String getSupervisor() {
	  	return supervisor;
  }
  /**
   * The parameter is named employee but is stored in supervisor. This leaves the int field
   * employeeid untouched.
   */
  public void setSupervisor(String employee) {
  	this.supervisor=employee;
  }
  public String getSignature() {
  	return signature;
  }
  /**
   * Stores the image string as given. signatureSize is not updated here, so a caller that changes
   * the signature must set the size separately.
   */
  public void setSignature(String image) {
  	this.signature=image;
  }
	public int getLocalId() {
    	return localId;
    }
    public void setLocalId(int localId) {
    	this.localId=localId;
    }
	public int getProjectid() {
    	return projectid;
    }
    public void setProjectid(int projectid) {
    	this.projectid=projectid;
    }
    public int getTypeid() {
    	return typeid;
    }
    public void setTypeid(int typeid) {
    	this.typeid=typeid;
    }
    
    public long getStartdate() {
    	return startdate;
    }
    public void setStartdate(long startdate) {
    	this.startdate=startdate;
    }
    
    public long getCompletedate() {
    	return completedate;
    }
    public void setCompletedate(long completedate) {
    	this.completedate=completedate;
    }
    
    public int getCompany() {
    	return company;
    }
    /**
     * The parameter companyid is stored in the field company, which starts at 0 until this is
     * called.
     */
    public void setCompany(int companyid) {
    	this.company=companyid;
    }
    
    public int getAuditor() {
    	return auditor;
    }
    public void setAuditor(int auditor) {
    	this.auditor=auditor;
    }
    
    public String getSaveStep() {
    	return saveStep;
    }
    public void setSaveStep(String saveStep) {
    	this.saveStep=saveStep;
    }
    
    public String getComments() {
    	return comments;
    }
    public void setComments(String comments) {
    	this.comments=comments;
    }
    
    public String getObjective() {
    	return objective;
    }
    public void setObjective(String objective) {
    	this.objective=objective;
    }
        
    public int getSubmitted() {
    	return submitted;
    }
    public void setSubmitted(int submitted) {
    	this.submitted=submitted;
    }
    public UP_Photo[] getPhotos() {
    	return photos;
    }
    public void setPhotos(UP_Photo photos[]) {
    	this.photos=photos;
    }
    public UP_EPA_Section[] getSections() {
    	return sections;
    }
    public void setSections(UP_EPA_Section sections[]) {
    	this.sections=sections;
    }
    public UP_PhotoTag[] getPhototags() {
    	return phototags;
    }
    /**
     * The parameter is named photos but fills phototags. The separate photos array is left as it
     * was.
     */
    public void setPhototags(UP_PhotoTag photos[]) {
    	this.phototags=photos;
    }
    public int getLocid() {
        return locid;
    }
    public void setLocid(int locid) {
        this.locid=locid;
    }
    public int getMasterid() {
    	return masterid;
    }
    public void setMasterid(int masterid) {
    	this.masterid=masterid;
    }
    public double getSignatureSize() {
    	return signatureSize;
    }
    public void setSignatureSize(double signatureSize) {
    	this.signatureSize=signatureSize;
    }

    public UP_AdditionalSignatures[] getAdditionalSignuratres() {
        return additionalSignuratres;
    }

    public void setAdditionalSignuratres(UP_AdditionalSignatures[] additionalSignuratres) {
        this.additionalSignuratres = additionalSignuratres;
    }

    public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }
    public String getModule() {
    	return module;
    }
    public void setModule(String module) {
    	this.module=module;
    }

    public int getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(int employeeid) {
        this.employeeid = employeeid;
    }
}
