/*
 * Library-side copy of one folder entry in a subcontractor file tree. parent holds an int
 * reference to another entry, and displayorder sets the position among entries. init fills every
 * field from a DATA_SUB_filesystem object; the setters also work alone.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.subcontractor;

import com.tormevel.flexsummary.flexconnector.content.provider.data.subcontractor.DATA_SUB_filesystem;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class SUB_ProjectFolders_m extends Model_Base {

	int subfilesId=0;
	int subid=0;
	int parent=0;
	String name="";
	int displayorder=0;
	int active=0;

	public int getSubfilesId() {
		return subfilesId;
	}
	public void setSubfilesId(int subfilesId) {
		this.subfilesId = subfilesId;
	}

	public int getSubid() {
		return subid;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}

	public int getParent() {
		return parent;
	}
	public void setParent(int parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}

	/**
	 * Overwrites all six fields from the given object in declaration order; passing null throws
	 * NullPointerException on the first getter call. Values are copied once, so a later change to
	 * the source's fields is not seen here.
	 */
	public void init(DATA_SUB_filesystem folder) {
		this.setSubfilesId(folder.getSubfilesId());
		this.setSubid(folder.getSubid());
		this.setParent(folder.getParent());
		this.setName(folder.getName());
		this.setDisplayorder(folder.getDisplayorder());
		this.setActive(folder.getActive());
	}

}
