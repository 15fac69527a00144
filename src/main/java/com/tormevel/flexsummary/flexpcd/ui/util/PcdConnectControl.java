package com.tormevel.flexsummary.flexpcd.ui.util;

/**
 * Sync table names of the procedures module.
 */
public class PcdConnectControl {

    public static String[] CONNECT_ENABLE = {
            "PCD_group",
            "PCD_subgroup",
            "PCD_document",
            "PCD_read",
            "PCD_project",
            "up_pcd_read"
    };
}
