/*
 * Mutable holder for one file attached to a record keyed by sngid. It keeps the file reference,
 * its content and a thumbnail as strings, alongside a file name, an int image flag, a download
 * value and an active flag. Getters and setters pass values straight through with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.sng;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SNG_WOFiles extends Model_Base {
	int sngphotoId = 0;
	int sngid = 0;
	int active = 0;
	String file = "";
	/**
	 * filedata and filedata_thumb hold content as strings; like every string field here they start
	 * empty rather than null.
	 */
	String filedata = "";
	String filedata_thumb = "";
	String filename = "";
	int image = 0;
	String download = "";
	/**
	 * getWophotoId and setWophotoId reach the field sngphotoId, and getWoid and setWoid further
	 * down reach sngid.
	 */
	public int getWophotoId() {
		return sngphotoId;
	}
	public void setWophotoId(int wophotoId) {
		this.sngphotoId = wophotoId;
	}
	public int getWoid() {
		return sngid;
	}
	public void setWoid(int woid) {
		this.sngid = woid;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	
	public String getFiledata() {
		return filedata;
	}
	public void setFiledata(String filedata) {
		this.filedata = filedata;
	}
	
	/**
	 * The Filethumb accessors read and write filedata_thumb; no field named filethumb exists.
	 */
	public String getFilethumb() {
		return filedata_thumb;
	}
	public void setFilethumb(String filethumb) {
		this.filedata_thumb = filethumb;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	
	
}
