/*
 * Two public static lists of sync table names. CONNECT_ENABLE holds every name in CONNECT_DISABLE
 * plus the two work order category names, so the enable list always covers the disable list.
 */
package com.tormevel.flexsummary.flexsecurity.utils;

public class SecurityConnectControl {

    public static String[] CONNECT_ENABLE = new String[]{
            "pull_sec_checkpoint",
            "pull_sec_patrolCP",
            "pull_sec_patrol",
            "pull_sec_question",
            "workordercategorylinks",
            "workordercategory",
            "up_sec_patrol",
    };

    public static String[] CONNECT_DISABLE = new String[]{
            "pull_sec_checkpoint",
            "pull_sec_patrolCP",
            "pull_sec_patrol",
            "pull_sec_question",
            "up_sec_patrol",
    };

}
