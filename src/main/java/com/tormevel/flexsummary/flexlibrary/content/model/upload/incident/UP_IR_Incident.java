/*
 * Holds one incident report as a mutable bean for upload: int ids and codes, int-typed dates,
 * free-text fields, one long sync value, and child records that are either arrays of the UP_IR_*
 * types in this package or single nested objects, plus work orders and photos from sibling
 * packages. Every public method is a plain getter or setter over a package-private field, and
 * nothing is validated, copied or computed, so callers can fill the object field by field in any
 * order. Unset ints read 0, unset child references read null, and most strings start as empty
 * text.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.incident;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.wo.UP_WO_WorkOrder;

public class UP_IR_Incident extends Model_Base{
	/**
	 * Starts at 0, like every int field here except physicalfiles; setting it does not touch the
	 * incidentid or localId of any child record.
	 */
	int localId;
	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	/**
	 * Declared below its accessors, which has no effect in Java; it is kept apart from
	 * incidetntypeid and the eventtype array, and setting one never updates the others.
	 */
	int typeid;
	
	public int getRr() {
		return rr;
	}

	public void setRr(int rr) {
		this.rr = rr;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public int getRl() {
		return rl;
	}

	public void setRl(int rl) {
		this.rl = rl;
	}

	/**
	 * Three plain ints with no range check; each starts at 0 and holds whatever setRr, setRc or
	 * setRl was last given.
	 */
	int rr;
	int rc;
	int rl;
	
	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	int projectid;
	
	public int getLocid() {
		return locid;
	}

	public void setLocid(int locid) {
		this.locid = locid;
	}

	int locid;
	
	public int getDatereported() {
		return datereported;
	}

	public void setDatereported(int datereported) {
		this.datereported = datereported;
	}

	public int getIncidentdate() {
		return incidentdate;
	}

	public void setIncidentdate(int incidentdate) {
		this.incidentdate = incidentdate;
	}

	/**
	 * Both dates are plain ints and nothing here converts or compares them, so an incidentdate
	 * later than datereported is accepted; lastSync, by contrast, is a long.
	 */
	int datereported;
	int incidentdate;
	/**
	 * sex starts as a single space, not empty text, so an isEmpty() test on an unset value returns
	 * false; exequipdamagedescription has the same default.
	 */
	String sex=" ";
	int company;
	int employeeid;
	int employee_supervisor;

	public String getSex() {
		return sex;
	}

	/**
	 * Stores the argument as is, including null, which then replaces the single-space default.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public int getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}

	public int getEmployee_supervisor() {
		return employee_supervisor;
	}

	public void setEmployee_supervisor(int employee_supervisor) {
		this.employee_supervisor = employee_supervisor;
	}

	public String getWorklocation() {
		return worklocation;
	}

	public void setWorklocation(String worklocation) {
		this.worklocation = worklocation;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getEquipdamage() {
		return equipdamage;
	}

	public void setEquipdamage(int equipdamage) {
		this.equipdamage = equipdamage;
	}

	public String getEquipdamagedescription() {
		return equipdamagedescription;
	}

	public void setEquipdamagedescription(String equipdamagedescription) {
		this.equipdamagedescription = equipdamagedescription;
	}

	public int getExequipdamage() {
		return exequipdamage;
	}

	public void setExequipdamage(int exequipdamage) {
		this.exequipdamage = exequipdamage;
	}

	public String getExequipdamagedescription() {
		return exequipdamagedescription;
	}

	public void setExequipdamagedescription(String exequipdamagedescription) {
		this.exequipdamagedescription = exequipdamagedescription;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	/**
	 * Completedby has no field of its own: it reads the field by, which getBy and setBy also use,
	 * so setCompletedby(7) followed by getBy() returns 7, and either setter overwrites the other.
	 */
	public int getCompletedby() {
		return by;
	}

	public void setCompletedby(int by) {
		this.by = by;
	}

	public int getCompleteddate() {
		return completeddate;
	}

	public void setCompleteddate(int completeddate) {
		this.completeddate = completeddate;
	}

	public int getInvestigatedby() {
		return investigatedby;
	}

	public void setInvestigatedby(int investigatedby) {
		this.investigatedby = investigatedby;
	}

	public int getInvestigateddate() {
		return investigateddate;
	}

	public void setInvestigateddate(int investigateddate) {
		this.investigateddate = investigateddate;
	}

	public int getMedicalid() {
		return medicalid;
	}

	public void setMedicalid(int medicalid) {
		this.medicalid = medicalid;
	}

	/**
	 * Kept apart from typeid and the eventtype array; setting one never updates the others.
	 */
	public int getIncidetntypeid() {
		return incidetntypeid;
	}

	public void setIncidetntypeid(int incidetntypeid) {
		this.incidetntypeid = incidetntypeid;
	}

	public int getExternalid() {
		return externalid;
	}

	public void setExternalid(int externalid) {
		this.externalid = externalid;
	}

	public int getSubmitted() {
		return submitted;
	}

	public void setSubmitted(int submitted) {
		this.submitted = submitted;
	}

	public String getCacomments() {
		return cacomments;
	}

	public void setCacomments(String cacomments) {
		this.cacomments = cacomments;
	}

	public String getPacomments() {
		return pacomments;
	}

	public void setPacomments(String pacomments) {
		this.pacomments = pacomments;
	}

	public String getPfcomments() {
		return pfcomments;
	}

	public void setPfcomments(String pfcomments) {
		this.pfcomments = pfcomments;
	}

	public String getSfcomments() {
		return sfcomments;
	}

	public void setSfcomments(String sfcomments) {
		this.sfcomments = sfcomments;
	}

	public String getSacomments() {
		return sacomments;
	}

	public void setSacomments(String sacomments) {
		this.sacomments = sacomments;
	}

	public String getSccomments() {
		return sccomments;
	}

	public void setSccomments(String sccomments) {
		this.sccomments = sccomments;
	}

	/**
	 * These text fields start as empty strings, so their getters return non-null until a setter
	 * passes null.
	 */
	String worklocation="";
	String weather="";
	String description="";
	int equipdamage;

	String equipdamagedescription="";
	int exequipdamage;
	/**
	 * Defaults to a single space, unlike equipdamagedescription, which starts empty; once trimmed,
	 * both defaults are empty.
	 */
	String exequipdamagedescription=" ";
	String comments ="";
	int status;
	int owner;
	int by;
	int completeddate;
	int investigatedby;
	int investigateddate;
	int medicalid;
	int incidetntypeid;
	int externalid;
	int submitted;
	String cacomments="";
	/**
	 * employeetype sits among the comment strings, but its accessors are further down, beside
	 * altsupervisor.
	 */
	String employeetype="";
	String pacomments="";
	String pfcomments="";
	String sfcomments="";
	String sacomments="";
	String sccomments="";

	/**
	 * Starts at 0, and nothing in this class changes it except setExported.
	 */
	int exported=0;
	
	public int getPhysicalfiles() {
		return physicalfiles;
	}

	public void setPhysicalfiles(int physicalfiles) {
		this.physicalfiles = physicalfiles;
	}

	/**
	 * The only int field here with a nonzero default: an incident built without setPhysicalfiles
	 * reports 1, not 0.
	 */
	int physicalfiles=1;
	/**
	 * The only long field, starting at 0; unlike the int dates, it can hold values beyond the int
	 * range of about 2.1 billion.
	 */
	long lastSync=0;
	
	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	/**
	 * Returns the stored array itself, which is null until set; changing its elements changes this
	 * incident, and every array getter below works the same way.
	 */
	public UP_IR_confirmation[] getConfirmations() {
		return confirmations;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later edits by the caller show
	 * through here; every array setter below works the same way.
	 */
	public void setConfirmations(UP_IR_confirmation[] confirmations) {
		this.confirmations = confirmations;
	}

	/**
	 * Declared apart from the other child fields at the end of the class; its position has no
	 * effect.
	 */
	UP_IR_confirmation[] confirmations;
	public UP_IR_bodypart[] getBodyparts() {
		return bodyparts;
	}

	public void setBodyparts(UP_IR_bodypart[] bodyparts) {
		this.bodyparts = bodyparts;
	}

	public UP_IR_irequipment[] getAssets() {
		return assets;
	}

	public void setAssets(UP_IR_irequipment[] assets) {
		this.assets = assets;
	}

	public UP_IR_CorrectiveActions[] getCorrectiveaction() {
		return correctiveaction;
	}

	public void setCorrectiveaction(UP_IR_CorrectiveActions[] correctiveaction) {
		this.correctiveaction = correctiveaction;
	}

	public UP_IR_PersonalFactors[] getPersonalfactors() {
		return personalfactors;
	}

	public void setPersonalfactors(UP_IR_PersonalFactors[] personalfactors) {
		this.personalfactors = personalfactors;
	}

	public UP_IR_SystemFactors[] getSystemfactors() {
		return systemfactors;
	}

	public void setSystemfactors(UP_IR_SystemFactors[] systemfactors) {
		this.systemfactors = systemfactors;
	}

	public UP_IR_custom_lists[] getCustomlists() {
		return customlists;
	}

	public void setCustomlists(UP_IR_custom_lists[] customlists) {
		this.customlists = customlists;
	}

	public UP_IR_EnvironmentalType[] getEnvtype() {
		return envtype;
	}

	public void setEnvtype(UP_IR_EnvironmentalType[] envtype) {
		this.envtype = envtype;
	}

	/**
	 * envdetails, roads, vehicleinfo, medicalaid, external and hospital each hold one object
	 * rather than an array, and read null when unset.
	 */
	public UP_IR_EnvironmentalDetails getEnvdetails() {
		return envdetails;
	}

	public void setEnvdetails(UP_IR_EnvironmentalDetails envdetails) {
		this.envdetails = envdetails;
	}

	public UP_IR_extradetails[] getExtradetail() {
		return extradetail;
	}

	public void setExtradetail(UP_IR_extradetails[] extradetail) {
		this.extradetail = extradetail;
	}

	public UP_IR_SubstandardActions[] getSubacts() {
		return subacts;
	}

	public void setSubacts(UP_IR_SubstandardActions[] subacts) {
		this.subacts = subacts;
	}

	public UP_IR_SubstandardCondition[] getSubconditions() {
		return subconditions;
	}

	public void setSubconditions(UP_IR_SubstandardCondition[] subconditions) {
		this.subconditions = subconditions;
	}

	public UP_IR_cost[] getCosts() {
		return costs;
	}

	public void setCosts(UP_IR_cost[] costs) {
		this.costs = costs;
	}

	public UP_IR_medication[] getMedications() {
		return medications;
	}

	public void setMedications(UP_IR_medication[] medications) {
		this.medications = medications;
	}

	public UP_IR_injury[] getInjuries() {
		return injuries;
	}

	public void setInjuries(UP_IR_injury[] injuries) {
		this.injuries = injuries;
	}

	public UP_IR_PPE[] getPpe() {
		return ppe;
	}

	public void setPpe(UP_IR_PPE[] ppe) {
		this.ppe = ppe;
	}

	/**
	 * A second accessor pair over the same by field that getCompletedby and setCompletedby use.
	 */
	public int getBy() {
		return by;
	}

	public void setBy(int by) {
		this.by = by;
	}

	public UP_IR_road getRoads() {
		return roads;
	}

	public void setRoads(UP_IR_road roads) {
		this.roads = roads;
	}

	public UP_IR_sub_classification[] getSubclassification() {
		return subclassification;
	}

	public void setSubclassification(UP_IR_sub_classification[] subclassification) {
		this.subclassification = subclassification;
	}

	public UP_IR_incidenttype[] getEventtype() {
		return eventtype;
	}

	public void setEventtype(UP_IR_incidenttype[] eventtype) {
		this.eventtype = eventtype;
	}

	public UP_IR_vehicleimpact[] getVehicleimpact() {
		return vehicleimpact;
	}

	public void setVehicleimpact(UP_IR_vehicleimpact[] vehicleimpact) {
		this.vehicleimpact = vehicleimpact;
	}

	public UP_IR_vehicleinfo getVehicleinfo() {
		return vehicleinfo;
	}

	public void setVehicleinfo(UP_IR_vehicleinfo vehicleinfo) {
		this.vehicleinfo = vehicleinfo;
	}

	public UP_IR_witness[] getWitnesses() {
		return witnesses;
	}

	public void setWitnesses(UP_IR_witness[] witnesses) {
		this.witnesses = witnesses;
	}

	/**
	 * Holds work orders of the UP_WO_WorkOrder type from the wo package; this class only stores
	 * the reference and fills no incident link in them.
	 */
	public UP_WO_WorkOrder[] getFallowupaction() {
		return fallowupaction;
	}

	public void setFallowupaction(UP_WO_WorkOrder[] fallowupaction) {
		this.fallowupaction = fallowupaction;
	}

	/**
	 * UP_Photo comes from the generic package; the physicalfiles count is a separate int and is
	 * not derived from this array's length.
	 */
	public UP_Photo[] getPhotos() {
		return photos;
	}

	public void setPhotos(UP_Photo[] photos) {
		this.photos = photos;
	}

	public UP_IR_medical getMedicalaid() {
		return medicalaid;
	}

	public void setMedicalaid(UP_IR_medical medicalaid) {
		this.medicalaid = medicalaid;
	}

	public UP_IR_external_m getExternal() {
		return external;
	}

	public void setExternal(UP_IR_external_m external) {
		this.external = external;
	}

	public UP_IR_cc_m[] getIrcc() {
		return ircc;
	}

	public void setIrcc(UP_IR_cc_m[] ircc) {
		this.ircc = ircc;
	}

	public UP_IR_hospital getHospital() {
		return hospital;
	}

	public void setHospital(UP_IR_hospital hospital) {
		this.hospital = hospital;
	}

	public String getEmployeetype() {
		return employeetype;
	}

	public void setEmployeetype(String employeetype) {
		this.employeetype = employeetype;
	}

	/**
	 * altsupervisor is a second int next to employee_supervisor; nothing here ties or checks the
	 * two.
	 */
	public int getAltsupervisor() {
		return altsupervisor;
	}

	public void setAltsupervisor(int altsupervisor) {
		this.altsupervisor = altsupervisor;
	}

	public int getExported() {
		return exported;
	}

	public void setExported(int exported) {
		this.exported = exported;
	}

	int altsupervisor;

	/**
	 * Child fields start as null, not as empty arrays, so iterating getCosts() or a similar getter
	 * on a fresh incident throws NullPointerException unless the caller checks first.
	 */
	UP_IR_SystemFactors[] systemfactors;
	UP_IR_custom_lists[] customlists;
	UP_IR_EnvironmentalType[] envtype;
	UP_IR_EnvironmentalDetails envdetails;
	UP_IR_extradetails[] extradetail;
	UP_IR_SubstandardActions[] subacts;
	UP_IR_SubstandardCondition[] subconditions;
	UP_IR_cost[] costs;
	UP_IR_medication[] medications;
	UP_IR_injury[] injuries;
	UP_IR_PPE[] ppe;
	UP_IR_bodypart[] bodyparts;
	UP_IR_irequipment[] assets;
	UP_IR_CorrectiveActions[] correctiveaction;
	UP_IR_PersonalFactors[] personalfactors;
	UP_IR_sub_classification[] subclassification;
	UP_IR_incidenttype[] eventtype;
	UP_IR_vehicleimpact[] vehicleimpact;
	UP_IR_vehicleinfo vehicleinfo;
	UP_IR_witness[] witnesses;
	UP_WO_WorkOrder[] fallowupaction;
	UP_Photo[] photos;
	UP_IR_medical medicalaid;
	UP_IR_external_m external;
	UP_IR_cc_m[] ircc;
	UP_IR_hospital hospital;
	UP_IR_road roads;
}
