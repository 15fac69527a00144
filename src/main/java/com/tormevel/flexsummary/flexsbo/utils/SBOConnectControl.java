/*
 * Holds two public static arrays of name strings. CONNECT_ENABLE has eight entries.
 * CONNECT_DISABLE has five, and each of those also appears in CONNECT_ENABLE, which adds the three
 * workorder names.
 */
package com.tormevel.flexsummary.flexsbo.utils;

public class SBOConnectControl {
    public static String[] CONNECT_ENABLE = new String[]{
            "SBO_Section",
            "SBO_Audit",
            "SBO_Question",
            "SBO_CustomAnswer",
            "workordercategorylinks",
            "workorders",
            "workordercategory",
            "cleaningup_sbo_audit"

    };

    public static String[] CONNECT_DISABLE = new String[]{
            "SBO_Audit",
            "SBO_Section",
            "SBO_Question",
            "SBO_CustomAnswer",
            "cleaningup_sbo_audit"
    };
}
