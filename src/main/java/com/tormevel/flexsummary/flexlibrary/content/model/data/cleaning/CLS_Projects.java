/*
 * Mutable record of four int values, each exposed through a getter and setter pair that reads or
 * overwrites its field directly with no checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.cleaning;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class CLS_Projects extends Model_Base{
	int ppclsId;
	int projectid;
	/**
	 * enabled is an int rather than a boolean, so any value can be stored; nothing here limits it
	 * to 0 or 1.
	 */
	int enabled;
	int simple;

	public int getPpclsId() {
		return ppclsId;
	}

	public void setPpclsId(int ppclsId) {
		this.ppclsId = ppclsId;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getSimple() {
		return simple;
	}

	public void setSimple(int simple) {
		this.simple = simple;
	}
	
	
	
}
