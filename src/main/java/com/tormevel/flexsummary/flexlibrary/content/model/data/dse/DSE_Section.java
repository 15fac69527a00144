/*
 * Mutable record of a name string and six ints, exposed through direct getters and setters with no
 * validation.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.dse;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class DSE_Section extends Model_Base{

	int dsesectionId;
	int typeid;
	String name;
	int man;
	int displayorder;
	int active;
	/**
	 * _on is read and written through get_on and set_on, the only accessors in this class whose
	 * names keep the leading underscore.
	 */
	int _on;
	
	/**
	 * Only name is set, to an empty string; all six ints start at 0.
	 */
	public DSE_Section(){
		name = "";
	}
	
	public int get_on() {
		return _on;
	}

	public void set_on(int _on) {
		this._on = _on;
	}

	public int getDsesectionId() {
		return dsesectionId;
	}
	public void setDsesectionId(int dsesectionId) {
		this.dsesectionId = dsesectionId;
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
