/*
 * Exposes two public static string arrays, CONNECT_ENABLE and CONNECT_DISABLE, that hold identical
 * entries.
 */
package com.tormevel.flexsummary.flexdoc.utils;

public class DOCConnectControl {
    // Constants
    public static String[] CONNECT_ENABLE = new String[] {"DOC_files", "DOC_folders"};
    // stop
    public static String[] CONNECT_DISABLE = new String[] {"DOC_files", "DOC_folders"};

}
