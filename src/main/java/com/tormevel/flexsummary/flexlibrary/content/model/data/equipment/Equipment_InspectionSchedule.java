/*
 * Holds one inspection schedule entry as a mutable bean whose getters and setters only store and
 * return values. Nothing here computes nextrun from lastrun and frequency, so callers must keep
 * those fields in step. lastrun and nextrun are primitive longs, so unset values read as 0 rather
 * than null.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_InspectionSchedule extends Model_Base {

	int inspectiondatesId;
	int eqid;
	int typeid;
	long lastrun;
	long nextrun;
	int lastruninspectionid;
	int frequency;
	int provider;
	int active;

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getInspectiondatesId() {
		return inspectiondatesId;
	}

	public void setInspectiondatesId(int inspectiondatesId) {
		this.inspectiondatesId = inspectiondatesId;
	}

	public int getEqid() {
		return eqid;
	}

	public void setEqid(int eqid) {
		this.eqid = eqid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public long getLastrun() {
		return lastrun;
	}

	/**
	 * The parameter is named last here, and next and f in the setters below, but each setter
	 * simply assigns its field.
	 */
	public void setLastrun(long last) {
		this.lastrun = last;
	}

	public long getNextrun() {
		return nextrun;
	}

	public void setNextrun(long next) {
		this.nextrun = next;
	}

	public int getLastruninspectionid() {
		return lastruninspectionid;
	}

	public void setLastruninspectionid(int lastruninspectionid) {
		this.lastruninspectionid = lastruninspectionid;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int f) {
		this.frequency = f;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

}
