/*
 * Holds two fixed lists of table names for the work order module, one used when the module is
 * shown and one when it is hidden.
 */
package com.tormevel.flexsummary.flextask.utils;

/**
 * Sync table names of the work order module. The category tables are shared with the modules that
 * raise work orders, so hiding this module leaves them enabled.
 */
public class WoConnectControl {

    /**
     * The full set, including the two category tables; the arrays are public and not final, so any
     * caller can replace or edit them.
     */
    public static String[] CONNECT_ENABLE = {
            "workorders",
            "WO_source",
            "workordercategory",
            "workordercategorylinks",
            "workorderelement",
            "workordercomment",
            "wo_cc",
            "wo_files",
            "up_wo_order",
            "up_wo_comment",
            "up_wo_photo",
            "up_wo_status",
            "up_wo_read",
            "up_wo_element",
            "up_wo_cc",
            "up_wo_time_management",
            "up_wo_signature"
    };

    /**
     * Same entries and order as CONNECT_ENABLE, with workordercategory and workordercategorylinks
     * removed.
     */
    public static String[] CONNECT_DISABLE = {
            "workorders",
            "WO_source",
            "workorderelement",
            "workordercomment",
            "wo_cc",
            "wo_files",
            "up_wo_order",
            "up_wo_comment",
            "up_wo_photo",
            "up_wo_status",
            "up_wo_read",
            "up_wo_element",
            "up_wo_cc",
            "up_wo_time_management",
            "up_wo_signature"
    };
}
