/*
 * Two fixed arrays of names: the enable array holds all four names of the disable array plus two
 * work-order category entries.
 */
package com.tormevel.flexsummary.flexdse.utils;

public class DSEConnectControl {

    public static String[] CONNECT_ENABLE = new String[]{
            "dse_section",
            "dse_question",
            "up_dse_assessment",
            "dse_assessment",
            "workordercategorylinks",
            "workordercategory"
    };
    /**
     * A subset of CONNECT_ENABLE, lacking only the two workordercategory names.
     */
    public static String[] CONNECT_DISABLE = new String[]{
            "dse_section",
            "dse_question",
            "up_dse_assessment",
            "dse_assessment",
    };
}
