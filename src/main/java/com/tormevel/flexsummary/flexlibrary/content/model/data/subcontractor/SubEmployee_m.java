/*
 * Library-side record of one subcontractor employee: names, dates, job and supervisor links,
 * contact and emergency contact details, status flags, login details, project, tag and company
 * ids. init copies every field from a DATA_SUB_employee at once; single fields can then change, or
 * be set instead, through their setters. No method checks or converts a value.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_employee;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubEmployee_m extends Model_Base {
	int subemployeeId=0;
	int subid=0;
	String firstname="";
	String surname="";
	/**
	 * dob and startdate are boxed Long with no initializer, so they start as null; assigning
	 * getDob() or getStartdate() to a primitive long before a value is set throws
	 * NullPointerException on unboxing.
	 */
	Long dob;
	String jobtitle="";
	String profilepic="";
	Long startdate;
	int supervisor=0;
	/**
	 * PARENT_supervisor is kept apart from supervisor; both are ints starting at 0, and each is
	 * set on its own.
	 */
	int PARENT_supervisor=0;
	String telephone="";
	String email="";
	String ice="";
	String icenumber="";
	String publicmedical="";
	int status=0;
	/**
	 * ta_status and status are two independent int flags; setting one never changes the other.
	 */
	int ta_status=0;
	String username="";
	String password="";
	int usergroup=0;
	int projectid=0;
	String tagid="";
	String baseurl="";
	int ptype=0;
	int poc=0;
	/**
	 * companyid is a String while the other ids here are ints, so comparisons need equals rather
	 * than ==.
	 */
	String companyid="";

	public int getPoc() {
		return poc;
	}
	public void setPoc(int poc) {
		this.poc = poc;
	}
	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
	public String getBaseurl() {
		return baseurl;
	}
	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}
	public String getTagid() {
		return tagid;
	}
	public void setTagid(String tagid) {
		this.tagid = tagid;
	}
	public int getSubemployeeId() {
		return subemployeeId;
	}
	public void setSubemployeeId(int subemployeeId) {
		this.subemployeeId = subemployeeId;
	}
	public int getSubid() {
		return subid;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public Long getDob() {
		return dob;
	}
	public void setDob(Long dob) {
		this.dob = dob;
	}
	public String getJobtitle() {
		return jobtitle;
	}
	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}
	public String getProfilepic() {
		return profilepic;
	}
	public void setProfilepic(String profilepic) {
		this.profilepic = profilepic;
	}
	public Long getStartdate() {
		return startdate;
	}
	public void setStartdate(Long startdate) {
		this.startdate = startdate;
	}
	public int getSupervisor() {
		return supervisor;
	}
	public void setSupervisor(int supervisor) {
		this.supervisor = supervisor;
	}
	public int getPARENT_supervisor() {
		return PARENT_supervisor;
	}
	/**
	 * The parameter is named parentSupervisor, unlike the field, so the assignment needs no this.
	 * prefix to reach PARENT_supervisor.
	 */
	public void setPARENT_supervisor(int parentSupervisor) {
		PARENT_supervisor = parentSupervisor;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getIce() {
		return ice;
	}
	public void setIce(String ice) {
		this.ice = ice;
	}
	public String getIcenumber() {
		return icenumber;
	}
	public void setIcenumber(String icenumber) {
		this.icenumber = icenumber;
	}
	public String getPublicmedical() {
		return publicmedical;
	}
	public void setPublicmedical(String publicmedical) {
		this.publicmedical = publicmedical;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTa_status() {
		return ta_status;
	}
	public void setTa_status(int ta_status) {
		this.ta_status = ta_status;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getUsergroup() {
		return usergroup;
	}
	public void setUsergroup(int usergroup) {
		this.usergroup = usergroup;
	}
	public int getProjectid() {
		return projectid;
	}
	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}
	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	/**
	 * Overwrites all 26 fields from the given object, one setter per field, so nothing from
	 * earlier state survives; employee must be non-null, or the first getter call throws
	 * NullPointerException. If the source returns null for dob or startdate, that null is kept
	 * here.
	 */
	public void init(DATA_SUB_employee employee) {
		this.setSubemployeeId(employee.getSubemployeeId());
		this.setSubid(employee.getSubid());
		this.setFirstname(employee.getFirstname());
		this.setSurname(employee.getSurname());
		this.setDob(employee.getDob());
		this.setJobtitle(employee.getJobtitle());
		this.setProfilepic(employee.getProfilepic());
		this.setStartdate(employee.getStartdate());
		this.setSupervisor(employee.getSupervisor());
		this.setPARENT_supervisor(employee.getPARENT_supervisor());
		this.setTelephone(employee.getTelephone());
		this.setEmail(employee.getEmail());
		this.setIce(employee.getIce());
		this.setIcenumber(employee.getIcenumber());
		this.setPublicmedical(employee.getPublicmedical());
		// ta_status is set before status; each setter touches only its own field, so this order
		// has no effect on the result.
		this.setTa_status(employee.getTa_status());
		this.setStatus(employee.getStatus());
		this.setUsername(employee.getUsername());
		this.setPassword(employee.getPassword());
		this.setUsergroup(employee.getUsergroup());
		this.setProjectid(employee.getProjectid());
		this.setTagid(employee.getTagid());
		this.setBaseurl(employee.getBaseurl());
		this.setPtype(employee.getPtype());
		this.setCompanyid(employee.getCompanyid());
		this.setPoc(employee.getPoc());
	}

}
