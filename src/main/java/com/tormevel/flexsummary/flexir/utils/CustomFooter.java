/*
 * Footer entry in a list that mixes header, child and footer items, reporting view type 3 so an
 * adapter can pick the footer layout. It carries supporting comments and a list type, answers null
 * for header and item, and returns from getFooter whatever footer was stored with setCustomFooter,
 * which is null until set.
 */
package com.tormevel.flexsummary.flexir.utils;

public class CustomFooter implements CustomListItem {
	private static final int LAYOUT_FOOTER = 3;
	
	CustomFooter customFooter; 
	String supportingComments;
	int listType;
	

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public CustomFooter getCustomFooter() {
		return customFooter;
	}

	public String getSupportingComments() {
		return supportingComments;
	}

	public void setSupportingComments(String supportingComments) {
		this.supportingComments = supportingComments;
	}

	
	
	
	@Override
	public CustomFooter getFooter() {
		
		return customFooter;
	}

	public void setCustomFooter(CustomFooter customFooter) {
		this.customFooter = customFooter; 
	}

	public CustomFooter(){
		
	}
	
	
	@Override
	public int getCustomListViewType() {
		return LAYOUT_FOOTER;
	}

	@Override
	public CustomHeader getHeader() {
		// as this is a Footer, thus does not have header
		return null;
	}

	@Override
	public CustomItem getItem() {
		// as this is a Footer, thus does not have item
		return null;
	}
	
}
