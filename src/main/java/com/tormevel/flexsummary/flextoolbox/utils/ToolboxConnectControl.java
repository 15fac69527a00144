/*
 * Two public arrays that hold the same five toolbox sync names; "up_toolbox" is the name
 * ExportedToolbox looks up through Helper_Sync.
 */
package com.tormevel.flexsummary.flextoolbox.utils;

public class ToolboxConnectControl {

    public static String[] CONNECT_ENABLE ={
            "toolboxtalks",
            "toolbox_checks",
            "toolbox_library",
            "toolboxattendance",
            "up_toolbox",
    };

    public static String[] CONNECT_DISABLE ={
            "toolboxtalks",
            "toolbox_checks",
            "toolbox_library",
            "toolboxattendance",
            "up_toolbox",};
}
