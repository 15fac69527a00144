package com.tormevel.flexsummary.flexir.utils;

/**
 * List entry of view type 1 that carries a title and intro text. It has no footer or item.
 */
public class CustomHeader implements CustomListItem {
	private static final int LAYOUT_HEADER = 1;
	
	CustomHeader customHeader; 
	String headerTitle;
	String intro;
	
	public String getHeaderTitle() {
		return headerTitle;
	}


	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}


	/**
	 * Returns the header given to setCustomHeader, not this object. It is null until that call.
	 */
	@Override
	public CustomHeader getHeader() {
		
		return customHeader;
	}

	public void setCustomHeader(CustomHeader customHeader) {
		this.customHeader = customHeader; 
	}

	public CustomHeader(){
		
	}
	
	
	@Override
	public int getCustomListViewType() {
		return LAYOUT_HEADER;
	}

	@Override
	public CustomFooter getFooter() {
		// as this is a Header, thus does not have footer
		return null;
	}


	
	@Override
	public CustomItem getItem() {
		// as this is a Header, thus does not have item
		return null;
	}


	public String getIntro() {
		return intro;
	}


	public void setIntro(String intro) {
		this.intro = intro;
	}
	
}
