/*
 * Mutable holder pairing a subid with an itemid under its own submaterialitemId, plus an active
 * flag; all four ints start at 0 and the accessors pass values through unchanged.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class STK_stocksupplier extends Model_Base {
	int submaterialitemId = 0;
	int subid = 0;
	int itemid = 0;
	int active = 0;
	
	public int getSubmaterialitemId() {
		return submaterialitemId;
	}
	public void setSubmaterialitemId(int submaterialitemId) {
		this.submaterialitemId = submaterialitemId;
	}
	public int getSubid() {
		return subid;
	}
	public void setSubid(int subid) {
		this.subid = subid;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	
	
}
