/*
 * Holds one work order status record as mutable fields with getters and setters and no other
 * logic. It carries the woid and wolink keys, an int status, employeeid and companyid, a long
 * date, and close_lat and close_lon as strings.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_WO_status extends Model_Base {
	int localId = 0;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	int woid = 0;
	int status = 0;
	int employeeid = 0;
	int companyid = 0;
	/**
	 * date has no initializer and starts at 0, while every other int starts at 0 explicitly and
	 * both coordinate strings start empty rather than null.
	 */
	long date;
	String close_lat = "";
	String close_lon = "";
	int wolink = 0;

	public int getWoid() {
		return woid;
	}

	public void setWoid(int woid) {
		this.woid = woid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getClose_lat() {
		return close_lat;
	}

	public void setClose_lat(String close_lat) {
		this.close_lat = close_lat;
	}

	public String getClose_lon() {
		return close_lon;
	}

	public void setClose_lon(String close_lon) {
		this.close_lon = close_lon;
	}

	public int getWolink() {
		return wolink;
	}

	public void setWolink(int wolink) {
		this.wolink = wolink;
	}
}
