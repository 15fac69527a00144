/*
 * Holds one equipment item as a mutable bean and can fill itself from a DATA_EQ_list record.
 * Callers either set fields one by one through the setters or call init once, which copies every
 * field declared here from the record in a single pass and overwrites whatever was there. Fields
 * are package-private and start from defaults: strings empty, ints and doubles at zero, and the
 * Long date fields null. No method derives or validates values, so whatever the source supplies is
 * kept.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_list;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentList extends Model_Base {
	int equipmentlistId;
	String name = "";
	int category;
	String serialno = "";
	String description = "";
	int location;
	int projectid;
	int assignedto;
	int owner;
	int actualowner;
	/**
	 * Boxed Long like the other date fields here, so an unset date is null rather than 0.
	 */
	Long commissiondate;
	Long decommissiondate;
	String tagid = "";
	String picture = "";
	String operatormanual = "";
	String sladoc = "";
	Long lastupdated;
	Long endoflife;
	String make = "";
	String model = "";
	String odo = "";
	String notes = "";
	int active;
	String assetno = "";
	double lat;
	double lon;
	/**
	 * The explicit = 0 matches the Java default for int, so collection, child, parentid and vendor
	 * start at 0 either way.
	 */
	int collection = 0;
	int child = 0;
	int parentid = 0;
	Long manufacturedate;
	int vendor = 0;
	String barcode = "";
	/**
	 * Both money values are plain doubles, and nothing here links currentValue to purchaseValue,
	 * so changing one leaves the other as it was.
	 */
	double purchaseValue;
	double currentValue;

	String baseurl = "";

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getVendor() {
		return vendor;
	}

	public void setVendor(int vendor) {
		this.vendor = vendor;
	}

	public Long getManufacturedate() {
		return manufacturedate;
	}

	public void setManufacturedate(Long manufacturedate) {
		this.manufacturedate = manufacturedate;
	}

	public int getEquipmentlistId() {
		return equipmentlistId;
	}

	public void setEquipmentlistId(int equipmentlistId) {
		this.equipmentlistId = equipmentlistId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getAssignedto() {
		return assignedto;
	}

	public void setAssignedto(int assignedto) {
		this.assignedto = assignedto;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getActualowner() {
		return actualowner;
	}

	public void setActualowner(int actualowner) {
		this.actualowner = actualowner;
	}

	public Long getCommissiondate() {
		return commissiondate;
	}

	public void setCommissiondate(Long commissiondate) {
		this.commissiondate = commissiondate;
	}

	public Long getDecommissiondate() {
		return decommissiondate;
	}

	public void setDecommissiondate(Long decommissiondate) {
		this.decommissiondate = decommissiondate;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getOperatormanual() {
		return operatormanual;
	}

	public void setOperatormanual(String operatormanual) {
		this.operatormanual = operatormanual;
	}

	public String getSladoc() {
		return sladoc;
	}

	public void setSladoc(String sladoc) {
		this.sladoc = sladoc;
	}

	public Long getLastupdated() {
		return lastupdated;
	}

	public void setLastupdated(Long lastupdated) {
		this.lastupdated = lastupdated;
	}

	public Long getEndoflife() {
		return endoflife;
	}

	public void setEndoflife(Long endoflife) {
		this.endoflife = endoflife;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOdo() {
		return odo;
	}

	public void setOdo(String odo) {
		this.odo = odo;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String getAssetno() {
		return assetno;
	}

	public void setAssetno(String assetno) {
		this.assetno = assetno;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getCollection() {
		return collection;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getChild() {
		return child;
	}

	public void setChild(int child) {
		this.child = child;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public double getPurchaseValue() {
		return purchaseValue;
	}

	public void setPurchaseValue(double purchaseValue) {
		this.purchaseValue = purchaseValue;
	}

	public double getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}

	/**
	 * This overload takes a float and widens it to double on storage, so 0.1f is stored as
	 * 0.10000000149011612, not 0.1. For int or long arguments Java picks this overload over the
	 * double one, because float is the more specific type.
	 */
	public void setCurrentValue(float currentValue) {
		this.currentValue = currentValue;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	/**
	 * Copies all thirty-five fields from r by direct assignment, one getter per field. The result
	 * mirrors r at the time of the call and does not follow later changes to r. A null r throws
	 * NullPointerException on the first line, before any field changes. A null String returned by
	 * r replaces the "" default.
	 */
	public void init(DATA_EQ_list r) {
		this.equipmentlistId = r.getEquipmentlistId();
		// Strings are copied by reference; because String is immutable, this behaves like a copy.
		this.name = r.getName();
		this.category = r.getCategory();
		this.serialno = r.getSerialno();
		this.description = r.getDescription();
		this.location = r.getLocation();
		this.projectid = r.getProjectid();
		this.assignedto = r.getAssignedto();
		this.owner = r.getOwner();
		this.actualowner = r.getActualowner();
		this.commissiondate = r.getCommissiondate();
		this.decommissiondate = r.getDecommissiondate();
		this.tagid = r.getTagid();
		this.picture = r.getPicture();
		this.operatormanual = r.getOperatormanual();
		this.sladoc = r.getSladoc();
		// lastupdated is taken from r like every other field; init does not stamp the current
		// time.
		this.lastupdated = r.getLastupdated();
		this.endoflife = r.getEndoflife();
		this.make = r.getMake();
		this.model = r.getModel();
		this.odo = r.getOdo();
		this.notes = r.getNotes();
		this.active = r.getActive();
		this.assetno = r.getAssetno();
		this.lat = r.getLat();
		this.lon = r.getLon();
		this.collection = r.getCollection();
		this.child = r.getChild();
		this.parentid = r.getParentid();
		this.manufacturedate = r.getManufacturedate();
		this.vendor = r.getVendor();
		this.barcode = r.getBarcode();
		this.purchaseValue = r.getPurchaseValue();
		// Assigns the field directly, so neither setCurrentValue overload is called here.
		this.currentValue = r.getCurrentValue();
		this.baseurl = r.getBaseurl();
	}
}
