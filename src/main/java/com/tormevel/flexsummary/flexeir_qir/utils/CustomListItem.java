/*
 * Contract for a list row that exposes an item, a header, a footer and its view type.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public interface CustomListItem {
    public CustomItem getItem();
    CustomHeader getHeader();
    CustomFooter getFooter();
    int getCustomListViewType();
}
