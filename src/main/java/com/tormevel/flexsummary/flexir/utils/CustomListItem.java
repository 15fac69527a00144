/*
 * Contract for a list row exposing an item, header, footer and view-type code.
 */
package com.tormevel.flexsummary.flexir.utils;

public interface CustomListItem {
    public CustomItem getItem();
    public CustomHeader getHeader();
    public CustomFooter getFooter();
    public int getCustomListViewType();
}
