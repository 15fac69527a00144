/*
 * Marks a header entry of view type 1 in the custom list, holding a title, intro text and a linked
 * header. getHeader returns that linked header, which is null until setCustomHeader is called, and
 * the footer and item accessors always return null.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class CustomHeader implements  CustomListItem {
    private static final  int LAYOUT_HEADER = 1;
    CustomHeader customHeader;
    String headerTitle;
    String intro;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public CustomHeader getHeader() {
        return this.customHeader;
    }

    @Override
    public CustomFooter getFooter() {
        return null;
    }

    public void setCustomHeader(CustomHeader customHeader) {
        this.customHeader = customHeader;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public int getCustomListViewType() {
        return LAYOUT_HEADER;
    }

    @Override
    public CustomItem getItem() {
        return null;
    }
}
