/*
 * Wraps one CustomItem as a list entry of view type 2, between headers (1) and footers (3); header
 * and footer lookups return null because a child row carries only its item.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class CustomChild implements  CustomListItem{

    private static final int LAYOUT_CHILD = 2;
    CustomItem customAudit;


    public void setCustomAudit(CustomItem customAudit) {
        this.customAudit = customAudit;
    }

    @Override
    public CustomHeader getHeader() {
        return null;
    }

    @Override
    public CustomFooter getFooter() {
        return null;
    }

    @Override
    public int getCustomListViewType() {
        return LAYOUT_CHILD;
    }

    @Override
    public CustomItem getItem() {
        return customAudit;
    }
}
