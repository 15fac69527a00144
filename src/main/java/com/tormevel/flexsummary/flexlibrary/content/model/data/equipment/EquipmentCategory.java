/*
 * Holds one equipment category as a mutable bean. Each field has a matching getter and setter that
 * only store and return the value, with no validation, derivation or cross-field logic. Fields are
 * package-private, so classes in this package can also read and write them directly. String fields
 * start as the empty string and numeric fields start at zero, while slanext, the only boxed field,
 * starts as null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentCategory extends Model_Base {
	int equipmentcategoryId;
	String name = "";
	String description = "";
	int workorder;
	String manual = "";
	String sladoc = "";
	String slaname = "";
	int slafrequency;
	/**
	 * Boxed Long, unlike the other numeric fields, so an unset value is null rather than 0;
	 * unboxing it into a long while it is null throws NullPointerException.
	 */
	Long slanext;
	int slanotedays;
	int displayorder;
	int usage;
	int collection;
	String usageunit = "";
	/**
	 * Stored as an int, not a boolean; no method here limits it to particular values or ties it to
	 * slaactive.
	 */
	int active;
	int slaactive;
	String icon = "";
	String background = "";
	String font = "";
	/**
	 * Plain double with no range check; setDepRate stores whatever it is given, including negative
	 * values or NaN.
	 */
	double depRate;
	String baseurl = "";

	public String getBackground() {
		return background;
	}

	/**
	 * Setters store their argument as is, so passing null replaces the "" default and later
	 * getters return null.
	 */
	public void setBackground(String background) {
		this.background = background;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCollection() {
		return collection;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getEquipmentcategoryId() {
		return equipmentcategoryId;
	}

	public void setEquipmentcategoryId(int equipmentcategoryId) {
		this.equipmentcategoryId = equipmentcategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getWorkorder() {
		return workorder;
	}

	public void setWorkorder(int workorder) {
		this.workorder = workorder;
	}

	public String getManual() {
		return manual;
	}

	public void setManual(String manual) {
		this.manual = manual;
	}

	public String getSladoc() {
		return sladoc;
	}

	public void setSladoc(String sladoc) {
		this.sladoc = sladoc;
	}

	public String getSlaname() {
		return slaname;
	}

	public void setSlaname(String slaname) {
		this.slaname = slaname;
	}

	public int getSlafrequency() {
		return slafrequency;
	}

	public void setSlafrequency(int slafrequency) {
		this.slafrequency = slafrequency;
	}

	public Long getSlanext() {
		return slanext;
	}

	public void setSlanext(Long slanext) {
		this.slanext = slanext;
	}

	public int getSlanotedays() {
		return slanotedays;
	}

	public void setSlanotedays(int slanotedays) {
		this.slanotedays = slanotedays;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public String getUsageunit() {
		return usageunit;
	}

	public void setUsageunit(String usageunit) {
		this.usageunit = usageunit;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getSlaactive() {
		return slaactive;
	}

	public void setSlaactive(int slaactive) {
		this.slaactive = slaactive;
	}

	public double getDepRate() {
		return depRate;
	}

	public void setDepRate(double depRate) {
		this.depRate = depRate;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}
}
