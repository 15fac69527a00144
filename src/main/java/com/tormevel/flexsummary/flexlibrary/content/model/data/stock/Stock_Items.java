/*
 * Mutable holder for one stock item record: name and part number, group, restock and supplier
 * references, price and lead time, machines, location, notes, photo, barcode, tag id, alternate
 * unit and base URL. Accessors copy values in and out with no checks or conversion, and no field
 * is derived from another.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Stock_Items extends Model_Base {
	/**
	 * Every int field starts at 0 and every String at an empty string, so a freshly built item
	 * returns no nulls from its getters.
	 */
	int stockcategoryId = 0;
	String name = "";
	String partno = "";
	/**
	 * group is an int code stored and returned unchanged by its accessors.
	 */
	int group = 0;
	int restock =0;
	/**
	 * unitprice and leadtime are kept as text, so any arithmetic on them needs parsing by the
	 * caller; nothing here validates their format.
	 */
	String unitprice = "";
	int serviceable = 0;
	String leadtime = "";
	int supplier = 0;
	/**
	 * machines is one string; nothing in this class splits or parses it.
	 */
	String machines="";
	String location = "";
	String notes = "";
	int displayorder = 0;
	int active = 0;
	String photo="";
	String productbarcode="";
	String tagid="";
	String altunit="";
	/**
	 * The baseurl getter and setter are separated by the altunit accessors, but they pair with
	 * this one field as usual.
	 */
	String baseurl="";
	
	public String getTagid() {
		return tagid;
	}
	public void setTagid(String tagid) {
		this.tagid = tagid;
	}
	public int getStockcategoryId() {
		return stockcategoryId;
	}
	public void setStockcategoryId(int stockcategoryId) {
		this.stockcategoryId = stockcategoryId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPartno() {
		return partno;
	}
	public void setPartno(String partno) {
		this.partno = partno;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public int getRestock() {
		return restock;
	}
	public void setRestock(int restock) {
		this.restock = restock;
	}
	public String getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}
	public int getServiceable() {
		return serviceable;
	}
	public void setServiceable(int serviceable) {
		this.serviceable = serviceable;
	}
	public String getLeadtime() {
		return leadtime;
	}
	public void setLeadtime(String leadtime) {
		this.leadtime = leadtime;
	}
	public int getSupplier() {
		return supplier;
	}
	public void setSupplier(int supplier) {
		this.supplier = supplier;
	}
	public String getMachines() {
		return machines;
	}
	public void setMachines(String machines) {
		this.machines = machines;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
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
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getProductbarcode() {
		return productbarcode;
	}
	public void setProductbarcode(String productbarcode) {
		this.productbarcode = productbarcode;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public String getAltunit() {
		return altunit;
	}
	public void setAltunit(String altunit) {
		this.altunit = altunit;
	}
	
	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}
	
	
}
