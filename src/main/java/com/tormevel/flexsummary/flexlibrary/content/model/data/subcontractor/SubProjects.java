/*
 * Mutable holder linking a subid to a projectid, with approval details: an approved flag, the
 * approver's id and the approval time.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubProjects extends Model_Base {
int subprojectsId=0;
int subid=0;
int projectid=0;
/**
 * approved, approvedby and approveddate are set independently; nothing here keeps them consistent
 * with each other.
 */
int approved=0;
int approvedby=0;
/**
 * approveddate is a boxed Long with no initializer, so it stays null until set, unlike the int
 * fields that start at 0; unboxing it into a long while it is null throws NullPointerException.
 */
Long approveddate;
int active=0;

public int getSubprojectsId() {
	return subprojectsId;
}
public void setSubprojectsId(int subprojectsId) {
	this.subprojectsId = subprojectsId;
}
public int getSubid() {
	return subid;
}
public void setSubid(int subid) {
	this.subid = subid;
}
public int getProjectid() {
	return projectid;
}
public void setProjectid(int projectid) {
	this.projectid = projectid;
}
public int getApproved() {
	return approved;
}
public void setApproved(int approved) {
	this.approved = approved;
}
public int getApprovedby() {
	return approvedby;
}
public void setApprovedby(int approvedby) {
	this.approvedby = approvedby;
}
public Long getApproveddate() {
	return approveddate;
}
public void setApproveddate(Long approveddate) {
	this.approveddate = approveddate;
}
public int getActive() {
	return active;
}
public void setActive(int active) {
	this.active = active;
}


}
