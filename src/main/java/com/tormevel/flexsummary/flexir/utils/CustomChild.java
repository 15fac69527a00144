package com.tormevel.flexsummary.flexir.utils;

/**
 * List entry of view type 2 that wraps one CustomItem. It has no header or footer.
 */
public class CustomChild implements CustomListItem {
	private static final int LAYOUT_CHILD = 2;
	
	CustomItem customAudit; 
	
	
	public void setCustomAudit(CustomItem customAudit) {
		this.customAudit = customAudit;
	}

	public CustomChild(){
		
	}
	@Override
	public int getCustomListViewType() {
		return LAYOUT_CHILD;
	}

	@Override
	public CustomHeader getHeader() {
		// as this is a child, thus does not have header
		return null;
	}
	
	@Override
	public CustomFooter getFooter() {
		// as this is a child, thus does not have footer
		return null;
	}
	

	/**
	 * Null until setCustomAudit has been called.
	 */
	@Override
	public CustomItem getItem() {
		return customAudit;
	}

	
	
}
