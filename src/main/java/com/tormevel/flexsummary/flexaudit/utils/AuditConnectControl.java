/*
 * Holds two public lists of sync entity names for the audit modules; this class only declares
 * them, and callers read them as plain arrays.
 */
package com.tormevel.flexsummary.flexaudit.utils;

public class AuditConnectControl {

    //-------------------------------------------------------------
    // AUDITS
    //-------------------------------------------------------------
    public static String[] CONNECT_ENABLE =
            {
                    "ia_type",
                    "ia_section",
                    "ia_question",
                    "ia_regions",
                    "workordercategory",
                    "rr_levels",
                    "RR_Links",
                    "up_ia_audit",
                    "ia_audit",
                    "IA_CustomAnswer",
                    "IA_PrePopulateObservation",
                    "IA_Movs",
                    "workordercategorylinks",
                    "workordercategory",
                    "up_ia_audit_wo",
                    "up_ea_audit",      //EA
                    "up_qa_audit",      //QA

            };

    /**
     * A shorter list than CONNECT_ENABLE: it keeps only the ia_ and IA_ entries and leaves out
     * every up_ upload entry as well as the workordercategory and RR entries.
     */
    public static String[] CONNECT_DISABLE =
            {
                    "ia_type",
                    "ia_section",
                    "ia_question",
                    "ia_regions",
                    "ia_audit",
                    "IA_Movs",
                    "IA_CustomAnswer",
                    "IA_PrePopulateObservation",
            };

}
