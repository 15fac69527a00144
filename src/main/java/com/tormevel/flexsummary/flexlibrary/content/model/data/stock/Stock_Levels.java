/*
 * Mutable holder of stock level counts for one catid within one projectid: current, rlevel and
 * used levels as ints, plus an active flag.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class Stock_Levels extends Model_Base {
	/**
	 * Fields without an initializer start at 0, as Java int fields do.
	 */
	int stocklevelsId;
	int projectid;
	int catid;
	/**
	 * currentlevel, rlevel and usedlevel are each set on their own; no method here computes one
	 * from another, so any relation between them is kept by callers.
	 */
	int currentlevel;
	int rlevel;
	int usedlevel;
	int active=0;
	
	public int getStocklevelsId() {
		return stocklevelsId;
	}
	public void setStocklevelsId(int stocklevelsId) {
		this.stocklevelsId = stocklevelsId;
	}
	public int getProjectid() {
		return projectid;
	}
	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}
	public int getCatid() {
		return catid;
	}
	public void setCatid(int catid) {
		this.catid = catid;
	}
	public int getCurrentlevel() {
		return currentlevel;
	}
	public void setCurrentlevel(int currentlevel) {
		this.currentlevel = currentlevel;
	}
	public int getUsedlevel() {
		return usedlevel;
	}
	public void setUsedlevel(int usedlevel) {
		this.usedlevel = usedlevel;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getRlevel() {
		return rlevel;
	}
	public void setRlevel(int rlevel) {
		this.rlevel = rlevel;
	}
	
	
}
