/*
 * Carries one incident report as a mutable bean at the root of a tree of upload data. It holds
 * scalar fields for the incident plus ten arrays of child records: work orders, witnesses,
 * confirmations, PPE rows, costs, custom lists, corrective actions, photos, assets and
 * sub-classifications. Each getter returns its field, and each setter assigns it with no checks.
 * Array setters keep the caller's array, so changes made to it after the call show through the
 * getter. Array fields start null. The child types declared in this package each carry their own
 * incidentid, which this class neither fills in nor compares with its own fields.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.eir_qir;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_EIR_Incident extends Model_Base{
	/**
	 * These dates are stored as ints, while lastSync is a long. All of these fields start at 0.
	 */
	int localId,exported,incidentdate,status,projectid,datereported,equipdamage,exequipdamage,owner,incidetntypeid,externalid,locid,rl,rc,rr,submitted,employeeid,employee_supervisor,company,by,completeddate,investigatedby;
	/**
	 * physicalfiles alone starts at 1. The other int fields default to 0.
	 */
	int physicalfiles=1;
	long lastSync=0;
	/**
	 * investigateddate is an int, like the other dates. medicalid and typeid start at 0.
	 */
	int investigateddate,medicalid,typeid;
	/**
	 * The strings start empty except exequipdamagedescription, which starts as a single space. A
	 * fresh instance therefore returns " " for it, and an isEmpty check on it is false.
	 */
	String module="",worklocation="",weather="",description="",equipdamagedescription="",exequipdamagedescription=" ",comments="",riskrational="",cacomments="";
	UP_WO_WorkOrder fallowupaction[];
	UP_EIR_witness witnesses[];
	UP_EIR_confirmation confirmations[];
	UP_EIR_PPE ppe[];
	UP_EIR_cost costs[];
	UP_EIR_custom_lists customlists[];
	UP_EIR_CorrectiveActions correctiveaction[];
	UP_Photo photos[];
	UP_EIR_irequipment assets[];
	UP_EIR_sub_classification subclassification[];

    /**
     * cacomments has its own accessor pair, separate from comments. Setting one leaves the other
     * unchanged.
     */
    public String getCacomments(){return cacomments;}
    public void setCacomments(String cacomments){this.cacomments=cacomments;}
	public int getExported() {
        return exported;
    }

    public void setExported(int exported) {
        this.exported = exported;
    }


    public int getLocalId() {
    	return localId;
    }
    public void setLocalId(int localId) {
    	this.localId=localId;
    }
    public String getModule() {
    	return module;
    }
    public void setModule(String module) {
    	this.module=module;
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

    /**
     * status is a plain int with no range or allowed values checked here.
     */
    public int getStatus() {
    	return status;
    }
    public void setStatus(int status) {
    	this.status=status;
    }
    public int getDatereported() {
    	return datereported;
    }
    public void setDatereported(int datereported) {
    	this.datereported=datereported;
    }

    public int getIncidentdate() {
    	return incidentdate;
    }
    public void setIncidentdate(int incidentdate) {
    	this.incidentdate=incidentdate;
    }

    public int getRr() {
    	return rr;
    }
    public void setRr(int rr) {
    	this.rr=rr;
    }
    
    public int getRc() {
    	return rc;
    }
    public void setRc(int rc) {
    	this.rc=rc;
    }
    
    public int getRl() {
    	return rl;
    }
    public void setRl(int rl) {
    	this.rl=rl;
    }
	public int getLocid() {
        return locid;
    }
    public void setLocid(int locid) {
        this.locid=locid;
    }
	
	public int getCompany() {
    	return company;
    }
    public void setCompany(int company) {
    	this.company=company;
    }
    public int getEmployeeid() {
    	return employeeid;
    }
    public void setEmployeeid(int employeeid) {
    	this.employeeid=employeeid;
    }
    public int getEmployee_supervisor() {
    	return employee_supervisor;
    }
    public void setEmployee_supervisor(int employee_supervisor) {
    	this.employee_supervisor=employee_supervisor;
    }
    
    public String getWorklocation() {
    	return worklocation;
    }
    public void setWorklocation(String worklocation) {
    	this.worklocation=worklocation;
    }

    public String getWeather() {
    	return weather;
    }
    public void setWeather(String weather) {
    	this.weather=weather;
    }

    public String getDescription() {
    	return description;
    }
    public void setDescription(String description) {
    	this.description=description;
    }
   
    public int getEquipdamage() {
    	return equipdamage;
    }
    public void setEquipdamage(int equipdamage) {
    	this.equipdamage=equipdamage;
    }
    public String getEquipdamagedescription() {
    	return equipdamagedescription;
    }
    public void setEquipdamagedescription(String equipdamagedescription) {
    	this.equipdamagedescription=equipdamagedescription;
    }
    
    public int getExequipdamage() {
    	return exequipdamage;
    }
    public void setExequipdamage(int exequipdamage) {
    	this.exequipdamage=exequipdamage;
    }
    public String getExequipdamagedescription() {
    	return exequipdamagedescription;
    }
    public void setExequipdamagedescription(String exequipdamagedescription) {
    	this.exequipdamagedescription=exequipdamagedescription;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getOwner() {
    	return owner;
    }
    public void setOwner(int owner) {
    	this.owner=owner;
    }
    /**
     * getBy and setBy read and assign the int field named by.
     */
    public int getBy() {
    	return by;
    }
    public void setBy(int by) {
    	this.by=by;
    }
    public int getCompleteddate() {
    	return completeddate;
    }
    public void setCompleteddate(int completeddate) {
    	this.completeddate=completeddate;
    }
    public int getInvestigatedby() {
    	return investigatedby;
    }
    public void setInvestigatedby(int investigatedby) {
    	this.investigatedby=investigatedby;
    }
    public int getInvestigateddate() {
    	return investigateddate;
    }
    public void setInvestigateddate(int investigateddate) {
    	this.investigateddate=investigateddate;
    }
    public int getMedicalid() {
    	return medicalid;
    }
    public void setMedicalid(int medicalid) {
    	this.medicalid=medicalid;
    }
    /**
     * incidetntypeid and typeid are separate fields. Setting one does not change the other.
     */
    public int getIncidetntypeid() {
    	return incidetntypeid;
    }
    public void setIncidetntypeid(int incidetntypeid) {
    	this.incidetntypeid=incidetntypeid;
    }
    /**
     * externalid is stored as an int, and no check is made on the value passed.
     */
    public int getExternalid() {
    	return externalid;
    }
    public void setExternalid(int externalid) {
    	this.externalid=externalid;
    } 
    public int getSubmitted() {
    	return submitted;
    }
    public void setSubmitted(int submitted) {
    	this.submitted=submitted;
    } 
    public String getRiskrational() {
    	return riskrational;
    }
    public void setRiskrational(String riskrational) {
    	this.riskrational=riskrational;
    }

    /**
     * The setter's parameter is named corrective_action but fills the field correctiveaction,
     * holding UP_EIR_CorrectiveActions rows.
     */
    public UP_EIR_CorrectiveActions[] getCorrectiveaction() {
    	return correctiveaction;
    }
    public void setCorrectiveaction(UP_EIR_CorrectiveActions corrective_action[]) {
    	this.correctiveaction=corrective_action;
    }
    /**
     * The setter's parameter is named customlist and stores the array reference as given in
     * customlists.
     */
    public UP_EIR_custom_lists[] getCustomlists() {
        return customlists;
    }
    
    public void setCustomlists(UP_EIR_custom_lists customlist[]) {
    	this.customlists=customlist;
    }
    
    public UP_EIR_cost[] getCosts() {
    	return costs;
    }
    public void setCosts(UP_EIR_cost cost[]) {
    	this.costs=cost;
    }

    public UP_EIR_PPE[] getPpe() {
    	return ppe;
    }
    public void setPpe(UP_EIR_PPE ppe[]) {
    	this.ppe=ppe;
    }
    
    public UP_EIR_confirmation[] getConfirmations() {
    	return confirmations;
    }
    public void setConfirmations(UP_EIR_confirmation confirmations[]) {
    	this.confirmations=confirmations;
    }
    
    public UP_EIR_witness[] getWitnesses() {
    	return  witnesses;
    }
    public void setWitnesses(UP_EIR_witness witnesses[]) {
    	this.witnesses=witnesses;
    }
    public UP_WO_WorkOrder[] getFallowupaction() {
    	return fallowupaction;
    }
    public void setFallowupaction(UP_WO_WorkOrder wo[]) {
    	this.fallowupaction=wo;
    }
    public UP_Photo[] getPhotos() {
    	return photos;
    }
    public void setPhotos(UP_Photo photos[]) {
    	this.photos=photos;
    }   
    /**
     * The accessor name assets differs from the element type UP_EIR_irequipment. Both refer to
     * this one array field.
     */
    public UP_EIR_irequipment[] getAssets() {
        return assets;
    }

    public void setAssets(UP_EIR_irequipment assets[]) {
        this.assets=assets;
    }

    public UP_EIR_sub_classification[] getSubclassification() {
        return subclassification;
    }

    public void setSubclassification(UP_EIR_sub_classification[] subclassification) {
        this.subclassification = subclassification;
    }

    /**
     * Same as the default declared above: physicalfiles reads 1 until set.
     */
    public int getPhysicalfiles(){return physicalfiles;}
    public void setPhysicalfiles(int physicalfiles){this.physicalfiles = physicalfiles;}

    /**
     * lastSync is a long that starts at 0. Its setter stores the value with no check.
     */
    public long getLastSync(){return lastSync;}
    public void setLastSync(long lastSync){this.lastSync = lastSync;}
}
