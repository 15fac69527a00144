/*
 * Holds one photo or file record for a work order as mutable fields with getters and setters;
 * UP_WO_WorkOrder keeps these in its photos array. It carries both woid and lwoid links, filedata
 * and thumbnail as strings, and metadata fields for media type, file type, names, size and flags.
 * Fields are declared in two groups, each followed by its accessors.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.upload.wo;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class UP_WO_photo extends Model_Base {
	int localId = 0;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	int woid = 0;
	String filedata = "";
	int employeeid = 0;
	int companyid = 0;
	/**
	 * date has no initializer and starts at 0, and size below, a double, likewise starts at 0.0.
	 */
	long date;
	int lwoid = 0;
	String thumbnail = "";

	long lastSync = 0;

	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	public int getWoid() {
		return woid;
	}

	public void setWoid(int woid) {
		this.woid = woid;
	}

	public String getFiledata() {
		return filedata;
	}

	public void setFiledata(String filedata) {
		this.filedata = filedata;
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

	public int getLwoid() {
		return lwoid;
	}

	public void setLwoid(int lwoid) {
		this.lwoid = lwoid;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	int fileid = 0;
	int mediaType = 0;
	String fileType = "";
	String filename = "";
	double size;
	String originalfilename = "";
	/**
	 * submited starts at 1, while exported and every other int field in this class start at 0, so
	 * a new instance returns 1 from getSubmited until it is set otherwise.
	 */
	int submited = 1;
	int exported = 0;

	public int getFileid() {
		return fileid;
	}

	public void setFileid(int fileid) {
		this.fileid = fileid;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * The accessor pair is spelled getFiletype and setFiletype while the field is fileType, so
	 * code that matches accessors to fields by exact name will see different names.
	 */
	public String getFiletype() {
		return fileType;
	}

	public void setFiletype(String fileType) {
		this.fileType = fileType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public String getOriginalfilename() {
		return originalfilename;
	}

	public void setOriginalfilename(String originalfilename) {
		this.originalfilename = originalfilename;
	}

	public int getSubmited() {
		return submited;
	}

	public void setSubmited(int submited) {
		this.submited = submited;
	}

	public int getExported() {
		return exported;
	}

	public void setExported(int exported) {
		this.exported = exported;
	}
}
