/*
 * Mutable holder for one task record: int ids, timing and status values, several text and position
 * strings, and an array of UP_Photo objects. Two constructors fill it, either with empty text
 * defaults or from a long positional argument list. After that, each field is read and replaced
 * only through direct getters and setters, with no validation or cross-field checks. No order of
 * calls is required.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;
import com.tormevel.flexsummary.flexlibrary.content.model.upload.generic.UP_Photo;

public class CLS_Task extends Model_Base {
	int cleantaskId;
	int dayid;
	int masterid;
	String manualtask;
	int locid;
	int type;
	int assigned;
	int owner;
	int start;
	int due;
	int end;
	int status;
	String signature;
	String lat;
	String lon;
	String comments;
	String __taskname;
	int __frequency;
	int projectid;

	
	/**
	 * Neither constructor sets localStatus from an argument: the no-argument one zeroes it
	 * explicitly, and the positional one leaves the int default, so both start it at 0.
	 */
	int localStatus;
	
	/**
	 * Stays null under either constructor until setPhotos is called, so callers must check for
	 * null before reading its length.
	 */
	UP_Photo photos[];
	
	/**
	 * Sets all six String fields to empty so their getters do not return null on a fresh object;
	 * the int fields stay 0 and photos stays null.
	 */
	public CLS_Task(){
		manualtask = "";
		signature = "";
		lat = "";
		lon = "";
		comments = "";
		__taskname = "";
		localStatus = 0;
	}
	
	/**
	 * Seventeen positional arguments, mostly adjacent ints, so swapping two, for example due and
	 * end, still compiles. manualtask and comments become empty and masterid stays 0. signature,
	 * lat, lon and __taskname keep whatever the caller passes, null included.
	 */
	public CLS_Task(int cleantaskid,int dayid,String __taskname,int locid, int type,int assigned,int owner,int start,int due,int end,int status,String signature,String lat,String lon,int __frequency,int projectid,int multi){
		this.manualtask = "";
		this.comments = "";
		this.cleantaskId = cleantaskid;
		this.dayid = dayid;
		this.__taskname = __taskname;
		this.locid = locid;
		this.type = type;
		this.assigned = assigned;
		this.owner = owner;
		this.start = start;
		this.due = due;
		this.end = end;
		this.status = status;
		this.signature = signature;
		this.lat = lat;
		this.lon = lon;
		this.__frequency = __frequency;
		this.projectid = projectid;
		this.multi = multi;
	}

	public int getCleantaskId() {
		return cleantaskId;
	}

	public void setCleantaskId(int cleantaskId) {
		this.cleantaskId = cleantaskId;
	}

	public int getDayid() {
		return dayid;
	}

	public void setDayid(int dayid) {
		this.dayid = dayid;
	}

	public int getMasterid() {
		return masterid;
	}

	public void setMasterid(int masterid) {
		this.masterid = masterid;
	}

	public String getManualtask() {
		return manualtask;
	}

	public void setManualtask(String manualtask) {
		this.manualtask = manualtask;
	}

	public int getLocid() {
		return locid;
	}

	public void setLocid(int locid) {
		this.locid = locid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAssigned() {
		return assigned;
	}

	public void setAssigned(int assigned) {
		this.assigned = assigned;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getDue() {
		return due;
	}

	public void setDue(int due) {
		this.due = due;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(int localStatus) {
		this.localStatus = localStatus;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to its elements are visible through
	 * this object and to any other holder of the array.
	 */
	public UP_Photo[] getPhotos() {
		return photos;
	}

	public void setPhotos(UP_Photo[] photos) {
		this.photos = photos;
	}

	public String get__taskname() {
		return __taskname;
	}

	public void set__taskname(String __taskname) {
		this.__taskname = __taskname;
	}

	public int get__frequency() {
		return __frequency;
	}

	public void set__frequency(int __frequency) {
		this.__frequency = __frequency;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getMulti() {
		return multi;
	}

	public void setMulti(int multi) {
		this.multi = multi;
	}

	/**
	 * Declared after the accessors, but its placement does not matter: it has no initializer, so
	 * the value the positional constructor writes is kept.
	 */
	int multi;
}
