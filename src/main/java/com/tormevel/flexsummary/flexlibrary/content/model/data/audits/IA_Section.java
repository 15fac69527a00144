/*
 * Holds one audit section: its id, typeid, name, ordering, and the flags man, active, defaultOn
 * and _on. It extends Model_Base and has only getters and setters, which store values with no
 * checks.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.audits;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class IA_Section extends Model_Base{

	int iasectionId;

	int typeid;

	String name = "";

	int man;

	int displayorder;

	int active;

	int defaultOn;

	/**
	 * Read and written through get_on and set_on. It starts at 0 and is separate from defaultOn,
	 * so changing one leaves the other unchanged.
	 */
	int _on;

	/**
	 * Returns defaultOn exactly as stored; no accessor in this class copies it into _on.
	 */
	public int getDefaultOn() {
		return defaultOn;
	}

	public void setDefaultOn(int defaultOn) {
		this.defaultOn = defaultOn;
	}

	public int get_on() {
		return _on;
	}

	public void set_on(int on) {
		this._on = on;
	}

	public int getIasectionId() {
		return iasectionId;
	}

	public void setIasectionId(int iasectionId) {
		this.iasectionId = iasectionId;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMan() {
		return man;
	}

	public void setMan(int man) {
		this.man = man;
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
}
