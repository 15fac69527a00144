/*
 * Mutable holder for one company entry attached to a record keyed by sngid, with int ids and flags
 * starting at 0 and company starting as an empty string; accessors pass values through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SNG_WOCC extends Model_Base {
	int sngccId = 0;
	int sngid = 0;
	int cid = 0;
	String company="";
	int active = 0;
	int read=0;
	
	/**
	 * The accessors are named WoccId and Woid but read and write the fields sngccId and sngid, so
	 * callers reach those fields through the Wocc and Wo names.
	 */
	public int getWoccId() {
		return sngccId;
	}
	public void setWoccId(int woccid) {
		this.sngccId = woccid;
	}
	public int getWoid() {
		return sngid;
	}
	public void setWoid(int woid) {
		this.sngid = woid;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getRead() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
	}
	
	
}
