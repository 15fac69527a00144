/*
 * Two public static tables of sync module names, one for enabling and one for disabling. Both hold
 * the same five entries.
 */
package com.tormevel.flexsummary.flexorientation.utils;

public class OrientationConnectControl {

    public static String[] CONNECT_ENABLE = new String[]{
            "orientations",
            "orientationattendance",
            "TOR_type",
            "TOR_list",
            "up_orientation"
    };

    public static String[] CONNECT_DISABLE = new String[]{
            "orientations",
            "orientationattendance",
            "TOR_type",
            "TOR_list",
            "up_orientation"
    };
}
