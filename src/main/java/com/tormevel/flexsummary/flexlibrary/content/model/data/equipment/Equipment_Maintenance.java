/*
 * Holds one maintenance record for a piece of equipment and can fill itself from a
 * DATA_EQ_maintenance_history record. Four fields are public and the rest package-private. Code
 * outside the package can therefore read or write equipmentmaintenancerecordId, equipmentid,
 * operation_number and startdate directly, bypassing the setters. init copies every field from the
 * source in one pass, and after that the getters and setters act on the copied values alone.
 * Strings default to "", and numbers and dates to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexconnector.content.provider.data.equipment.DATA_EQ_maintenance_history;
import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_Maintenance extends Model_Base {
	public int equipmentmaintenancerecordId;
	public int equipmentid;
	public String operation_number = "";
	int maintenanceid;
	int inspectionid;
	/**
	 * Dates here are primitive longs, so an unset start or end date reads as 0, unlike the
	 * nullable Long dates in EquipmentList.
	 */
	public long startdate;
	long enddate;
	int typeid;
	int companyid;
	int operator;
	String external = "";
	int projectid;
	String details = "";
	/**
	 * complete and status are separate ints, and no method here keeps them consistent with each
	 * other.
	 */
	int complete;
	String pdf = "";
	int status;
	long read;
	String odo = "";

	public int getEquipmentmaintenancerecordId() {
		return equipmentmaintenancerecordId;
	}

	public void setEquipmentmaintenancerecordId(int equipmentmaintenancerecordId) {
		this.equipmentmaintenancerecordId = equipmentmaintenancerecordId;
	}

	public int getEquipmentid() {
		return equipmentid;
	}

	public void setEquipmentid(int equipmentid) {
		this.equipmentid = equipmentid;
	}

	public int getMaintenanceid() {
		return maintenanceid;
	}

	public void setMaintenanceid(int maintenanceid) {
		this.maintenanceid = maintenanceid;
	}

	public int getInspectionid() {
		return inspectionid;
	}

	public void setInspectionid(int inspectionid) {
		this.inspectionid = inspectionid;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getEnddate() {
		return enddate;
	}

	public void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getRead() {
		return read;
	}

	public void setRead(long read) {
		this.read = read;
	}

	public String getOperation_number() {
		return operation_number;
	}

	public void setOperation_number(String operation_number) {
		this.operation_number = operation_number;
	}

	public String getOdo() {
		return odo;
	}

	public void setOdo(String odo) {
		this.odo = odo;
	}

	/**
	 * Overwrites all eighteen fields with the values from maint, including the public ones, so any
	 * direct writes made earlier are lost. Passing null throws NullPointerException at the first
	 * getter call, before any field changes. A null String from maint replaces the "" default.
	 */
	public void init(DATA_EQ_maintenance_history maint) {

		this.equipmentmaintenancerecordId = maint.getEquipmentmaintenancerecordId();
		this.equipmentid = maint.getEquipmentid();
		this.maintenanceid = maint.getMaintenanceid();
		// operation_number is copied out of declaration order; each assignment is independent, so
		// the order does not change the result.
		this.operation_number = maint.getOperation_number();
		this.inspectionid = maint.getInspectionid();
		this.startdate = maint.getStartdate();
		this.enddate = maint.getEnddate();
		this.typeid = maint.getTypeid();
		this.companyid = maint.getCompanyid();
		this.operator = maint.getOperator();
		this.external = maint.getExternal();
		this.projectid = maint.getProjectid();
		this.details = maint.getDetails();
		this.complete = maint.getComplete();
		this.pdf = maint.getPdf();
		this.status = maint.getStatus();
		this.read = maint.getRead();
		this.odo = maint.getOdo();

	}

}
