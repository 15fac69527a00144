/*
 * Two fixed lists of sync table names, one for when connecting is enabled and one for when it is
 * disabled.
 */
package com.tormevel.flexsummary.flexsiw.utils;

public class WeeklyConnectControl {

    public static String[] CONNECT_ENABLE = new String[] {
        "weeklyinspections",
        "weeklygroups",
        "weeklyquestions",
        "workordercategorylinks",
        "workorders",
        "workordercategory",
        "up_si_weeklyInspection"
    };
    /**
     * This is the enable list minus its three work-order entries, so it holds four names instead
     * of seven.
     */
    public static String[] CONNECT_DISABLE = new String[] {
        "weeklyinspections",
        "weeklygroups",
        "weeklyquestions",
        "up_si_weeklyInspection"
    };
}
