/*
 * Holds one piece of equipment as a Realm object keyed by equipmentlistId, with plain getters and
 * setters over its fields and no other logic. The no-argument constructor gives every String field
 * an empty value, so a freshly built object reads "" rather than null for them. The boxed Long
 * date fields start as null, and the primitive numeric fields start at zero. Callers fill the
 * object through the setters before handing it to Realm.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DATA_EQ_list extends RealmObject {

    /**
     * Realm enforces this as the unique key, so each stored object needs a distinct
     * equipmentlistId; an id that is never set stays 0.
     */
    @PrimaryKey
    int equipmentlistId;
    String name;
    int category;
    String serialno;
    String description;
    int location;
    int projectid;
    int assignedto;
    int owner;
    int actualowner;
    /**
     * These date-like fields are boxed Long, so unlike the int and double fields they can be null,
     * and the constructor leaves them null; unboxing an unset getter result into a long throws
     * NullPointerException.
     */
    Long commissiondate;
    Long decommissiondate;
    String tagid;
    String picture;
    String operatormanual;
    String sladoc;
    Long lastupdated;
    Long endoflife;
    String make;
    String model;
    String odo;
    String notes;
    int active;
    String assetno;
    /**
     * lat and lon are not touched by the constructor, so they read as 0.0 until assigned.
     */
    double lat;
    double lon;
    int collection;
    int child;
    int parentid;
    Long manufacturedate;
    int vendor;
    /**
     * Both amounts are stored as double; setCurrentValue also has a float overload further down
     * that widens into the same field.
     */
    double purchaseValue;
    double currentValue;
    String baseurl;
    String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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


    /**
     * Realm creates instances through this public no-argument constructor. Every String field is
     * set to "" so getters on a new object return empty strings instead of null. collection,
     * child, parentid and vendor are zeroed explicitly, which is the value Java already gives int
     * fields; the Long fields and the other numbers keep their defaults.
     */
    public DATA_EQ_list(){
        name = "";
        serialno = "";
        description = "";
        tagid = "";
        picture = "";
        operatormanual = "";
        sladoc = "";
        make = "";
        model = "";
        odo = "";
        notes = "";
        assetno="";
        collection=0;
        child=0;
        parentid=0;
        vendor=0;
        barcode="";
        baseurl = "";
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

    public String getAssetno() { return assetno;    }

    public void setAssetno(String assetno) {        this.assetno = assetno;    }

    public double getLat() {        return lat;    }

    public void setLat(double lat) {        this.lat = lat;    }

    public double getLon() {        return lon;    }

    public void setLon(double lon) {        this.lon = lon;    }

    public int getCollection() {        return collection;    }

    public void setCollection(int collection) {        this.collection = collection;    }

    public int getChild() {        return child;    }

    public void setChild(int child) {        this.child = child;    }

    public int getParentid() {        return parentid;    }

    public void setParentid(int parentid) {        this.parentid = parentid;    }

    /**
     * The float argument widens to double when stored, so it keeps its binary rounding: 0.1f is
     * stored as 0.10000000149011612. An int argument resolves to this overload rather than the
     * double one, because float is the more specific parameter type.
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
}
