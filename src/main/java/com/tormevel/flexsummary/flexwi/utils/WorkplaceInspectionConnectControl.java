/*
 * Lists sync item names in two arrays; the enable list adds three work-order names to the four it
 * shares with the disable list.
 */
package com.tormevel.flexsummary.flexwi.utils;

public class WorkplaceInspectionConnectControl {

    public static String[] CONNECT_ENABLE = {"wi_type", "wi_inspection", "WI_Questions", "up_wi_inspection","workordercategorylinks", "workorders","workordercategory"};
    public static String[] CONNECT_DISABLE = {"wi_type", "wi_inspection", "WI_Questions", "up_wi_inspection"};


}
