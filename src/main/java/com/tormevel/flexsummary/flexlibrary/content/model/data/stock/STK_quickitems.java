/*
 * Mutable holder linking a product to a list, with a display position and an active flag, reached
 * only through paired getters and setters.
 */
package com.tormevel.flexsummary.flexlibrary.content.model.data.stock;

import com.tormevel.flexsummary.flexlibrary.content.model.Model_Base;

public class STK_quickitems extends Model_Base {
	/**
	 * Fields without an initializer still start at 0 as Java int fields; active is set to 0
	 * explicitly, to the same effect.
	 */
	int quickitemsId;
	int listid;
	int productid;
	int displayorder;
	int active=0;
	
	public int getQuickitemsId() {
		return quickitemsId;
	}
	public void setQuickitemsId(int quickitemsId) {
		this.quickitemsId = quickitemsId;
	}
	public int getListid() {
		return listid;
	}
	public void setListid(int listid) {
		this.listid = listid;
	}
	public int getProductid() {
		return productid;
	}
	public void setProductid(int productid) {
		this.productid = productid;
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
	
	
}
