/*
 * Mutable record of a name string and seven ints, including values named defaultOn, _on and
 * preaudit, all reached through plain getters and setters with no validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.eaudit;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EPA_Section extends Model_Base {

	int mastersectionId;
	String name;
	int man;
	int displayorder;
	int active;
	int _on;
	/**
	 * defaultOn and _on are separate fields. Setting one leaves the other unchanged, so any
	 * default has to be copied into _on by the caller.
	 */
	int defaultOn;
	int preaudit;

	/**
	 * Only name is initialized, to an empty string; all seven ints start at 0.
	 */
	public EPA_Section(){
		this.name = "";
	}
	
	public int getPreaudit() {
		return preaudit;
	}

	public void setPreaudit(int preaudit) {
		this.preaudit = preaudit;
	}

	public int getDefaultOn() {
		return defaultOn;
	}

	public void setDefaultOn(int defaultOn) {
		this.defaultOn = defaultOn;
	}

	public int get_on() {
		return _on;
	}

	public void set_on(int _on) {
		this._on = _on;
	}
	
	public int getMastersectionId() {
		return mastersectionId;
	}
	public void setMastersectionId(int mastersectionId) {
		this.mastersectionId = mastersectionId;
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
