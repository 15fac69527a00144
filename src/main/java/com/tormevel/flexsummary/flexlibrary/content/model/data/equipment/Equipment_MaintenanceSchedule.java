/*
 * Holds one maintenance schedule entry as a mutable bean of ints and primitive longs, all starting
 * at 0. The accessors only store and return values. Nothing here computes nextrun from lastrun and
 * interval or frequency, or checks nextodo against anything, so callers must keep these fields
 * consistent.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.equipment;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Equipment_MaintenanceSchedule extends Model_Base {
	int maintenancedatesId;
	int eqid;
	int typeid;
	long lastrun;
	long nextrun;
	int lastrunid;
	/**
	 * interval and frequency are separate fields with separate setters, so setting one leaves the
	 * other unchanged.
	 */
	int interval;
	int provider;
	int frequency;
	int active;
	/**
	 * Unlike the String odo fields elsewhere in this package, nextodo is an int.
	 */
	int nextodo;

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getMaintenancedatesId() {
		return maintenancedatesId;
	}

	public void setMaintenancedatesId(int maintenancedatesId) {
		this.maintenancedatesId = maintenancedatesId;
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

	public void setLastrun(long last) {
		this.lastrun = last;
	}

	public long getNextrun() {
		return nextrun;
	}

	public void setNextrun(long next) {
		this.nextrun = next;
	}

	public int getLastrunid() {
		return lastrunid;
	}

	public void setLastrunid(int lastrunid) {
		this.lastrunid = lastrunid;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int i) {
		this.interval = i;
	}

	public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int f) {
		this.frequency = f;
	}

	public int getNextodo() {
		return nextodo;
	}

	public void setNextodo(int nextodo) {
		this.nextodo = nextodo;
	}

}
