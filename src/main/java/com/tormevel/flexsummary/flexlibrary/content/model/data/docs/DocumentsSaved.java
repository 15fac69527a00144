/*
 * Mutable record holding int ids, a version and an employee id, two strings and a double size,
 * each read and overwritten directly through getter and setter pairs with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.docs;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DocumentsSaved extends Model_Base{

	int saveddocumentId;           
	int doclibdocumentId;
	String filename;			
	int version;		
	int employeeid; 
	String urlfile;
	double size;

	/**
	 * Starts filename and urlfile as empty strings so their getters do not return null on a new
	 * object; the ints and size start at 0.
	 */
	public DocumentsSaved(){
		filename = "";
		urlfile = "";
	}


	public int getSaveddocumentId() {
		return saveddocumentId;
	}


	public void setSaveddocumentId(int saveddocumentId) {
		this.saveddocumentId = saveddocumentId;
	}


	public int getDoclibdocumentId() {
		return doclibdocumentId;
	}


	public void setDoclibdocumentId(int doclibdocumentId) {
		this.doclibdocumentId = doclibdocumentId;
	}


	public String getFilename() {
		return filename;
	}


	public void setFilename(String filename) {
		this.filename = filename;
	}


	public int getVersion() {
		return version;
	}


	public void setVersion(int version) {
		this.version = version;
	}


	public int getEmployeeid() {
		return employeeid;
	}


	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}


	public String getUrlfile() {
		return urlfile;
	}


	public void setUrlfile(String urlfile) {
		this.urlfile = urlfile;
	}

	public double getSize() {
		return size;
	}


	public void setSize(double size) {
		this.size = size;
	}


}
