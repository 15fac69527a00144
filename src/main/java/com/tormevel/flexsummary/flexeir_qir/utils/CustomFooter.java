/*
 * Marks a footer entry of view type 3 in the custom list, carrying supporting comments, a list
 * type and a linked footer. getFooter and getCustomFooter both return that linked footer, which
 * stays null until setCustomFooter is called, while getHeader and getItem always return null.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class CustomFooter implements CustomListItem {

    private static final int LAYOUT_FOOTER = 3;
    CustomFooter customFooter;
    int listType;
    String supportingComments;


    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public CustomFooter getCustomFooter() {
        return this.customFooter;
    }

    public String getSupportingComments() {
        return this.supportingComments;
    }

    public void setSupportingComments(String supportingComments) {
        this.supportingComments = supportingComments;
    }

    @Override
    public CustomFooter getFooter() {
        return this.customFooter;
    }


    public void setCustomFooter(CustomFooter customFooter) {
        this.customFooter = customFooter;
    }

    @Override
    public int getCustomListViewType() {
        return LAYOUT_FOOTER;
    }

    @Override
    public CustomHeader getHeader() {
        return null;
    }

    @Override
    public CustomItem getItem() {
        return null;
    }
}
