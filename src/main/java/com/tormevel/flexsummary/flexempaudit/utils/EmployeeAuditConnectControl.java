/*
 * Two fixed lists of sync table names for the employee audit module, one for enabling and one for
 * disabling; the enable list is a superset of the disable list.
 */
package com.tormevel.flexsummary.flexempaudit.utils;

public class EmployeeAuditConnectControl {
    public static String[] CONNECT_ENABLE = {"epa_section",
            "epa_question", "workordercategory", "rr_levels", "RR_Links",
            "up_epa_audit", "epa_audit", "EPA_CustomAnswer",
            "EPA_PrePopulateObservation", "EPA_Movs"};
    /**
     * This list omits workordercategory, rr_levels, RR_Links and up_epa_audit, which appear in
     * CONNECT_ENABLE.
     */
    public static String[] CONNECT_DISABLE = {"epa_section",
            "epa_question",
            "epa_audit", "EPA_Movs",
            "EPA_CustomAnswer",
            "EPA_PrePopulateObservation"};
}
