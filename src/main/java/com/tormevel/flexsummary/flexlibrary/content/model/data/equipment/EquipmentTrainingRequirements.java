/*
 * Holds one training requirement as a mutable bean of seven int fields, each with a getter and
 * setter and no logic between them. Every field is 0 until set, so an unset categoryid or
 * equipmentid cannot be told apart from one explicitly set to 0.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class EquipmentTrainingRequirements extends Model_Base {
	int equipmenttrainingId;
	int categoryid;
	int equipmentid;
	int moduleid;
	/**
	 * type is a bare int; no constants or checks here limit its values.
	 */
	int type;
	int projectid;

	int active;

	public int getEquipmenttrainingId() {
		return equipmenttrainingId;
	}

	public void setEquipmenttrainingId(int equipmenttrainingId) {
		this.equipmenttrainingId = equipmenttrainingId;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public int getEquipmentid() {
		return equipmentid;
	}

	public void setEquipmentid(int equipmentid) {
		this.equipmentid = equipmentid;
	}

	public int getModuleid() {
		return moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

}
