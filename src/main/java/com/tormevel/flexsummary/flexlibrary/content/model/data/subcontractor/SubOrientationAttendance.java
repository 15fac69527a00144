/*
 * Mutable holder for one employee's attendance at a course on a project, with a completion time,
 * an expiry time, a completed flag and an active flag.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SubOrientationAttendance extends Model_Base {
	int suborientationId=0;
	int projectid=0;
	/**
	 * courseid has no initializer but, as an int field, still starts at 0 like the others.
	 */
	int courseid;
	int subemployeeid=0;
	/**
	 * completeddate and expiry are primitive longs defaulting to 0, and completed is a separate
	 * int; no method keeps completed and completeddate in step, so callers set both.
	 */
	long completeddate=0l;
	long expiry=0l;
	int completed = 0;
	int active=0;

	public int getSuborientationId() {
		return suborientationId;
	}
	public void setSuborientationId(int suborientationId) {
		this.suborientationId = suborientationId;
	}
	public int getCourseid() {
		return courseid;
	}
	public void setCourseid(int courseid) {
		this.courseid = courseid;
	}
	public int getSubemployeeid() {
		return subemployeeid;
	}
	public void setSubemployeeid(int subemployeeid) {
		this.subemployeeid = subemployeeid;
	}
	public int getProjectid() {
		return projectid;
	}
	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}
	public long getCompleteddate() {
		return completeddate;
	}
	public void setCompleteddate(long completeddate) {
		this.completeddate = completeddate;
	}
	public long getExpiry() {
		return expiry;
	}
	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}
	public int getCompleted() {
		return completed;
	}
	public void setCompleted(int completed) {
		this.completed = completed;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	
}
