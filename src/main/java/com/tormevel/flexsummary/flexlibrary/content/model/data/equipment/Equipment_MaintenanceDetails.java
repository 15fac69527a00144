/*
 * Holds one line of maintenance detail as a mutable bean in which each getter and setter only
 * stores and returns its value. There is no init method, so fields are filled one at a time.
 * Strings default to "", and the ints and completedate to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MaintenanceDetails extends Model_Base {
	int equipmentmaintenancedetailsId;
	int equipmentid;
	int maintenanceid;
	int actionid;
	int questionid;
	/**
	 * Despite the id-style name this is a String, unlike the int ids around it, so it starts as ""
	 * rather than 0.
	 */
	String manualid = "";
	/**
	 * completed and completedate are set separately; nothing here stamps completedate when
	 * completed changes.
	 */
	int completed;
	long completedate;
	String details = "";
	String comments = "";
	/**
	 * The explicit = 0 matches the int default, so companyid and operator start at 0 either way.
	 */
	int companyid = 0;
	int operator = 0;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public int getEquipmentmaintenancedetailsId() {
		return equipmentmaintenancedetailsId;
	}

	public void setEquipmentmaintenancedetailsId(int equipmentmaintenancedetailsId) {
		this.equipmentmaintenancedetailsId = equipmentmaintenancedetailsId;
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

	public int getActionid() {
		return actionid;
	}

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	public String getManualid() {
		return manualid;
	}

	public void setManualid(String manualid) {
		this.manualid = manualid;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public long getCompletedate() {
		return completedate;
	}

	public void setCompletedate(long completedate) {
		this.completedate = completedate;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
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

}
