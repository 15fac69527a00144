/*
 * Holds two lists of local table names, CONNECT_ENABLE with 29 entries and CONNECT_DISABLE with
 * 16. Every name in CONNECT_DISABLE also appears in CONNECT_ENABLE, which adds thirteen tables
 * without the JRM prefix, such as rr_levels, workorders, projects and customer_details.
 */
package com.tormevel.flexsummary.flexjrm.utils;

/**
 * Both arrays are public and static, so every caller shares the same instances. JRM_Reviews and
 * JRM_review are separate entries, and both lists keep both of them.
 */
public class JRMConnectControl {

    //********************JRM CONNECT ENABLE TABLES***************************
    public static String[] CONNECT_ENABLE = new String[]{
            "JRM_MasterControl",
            "JRM_MasterHazard",
            "JRM_MasterPreStart",
            "JRM_MasterType",
            "rr_levels",
            "rr_coding",
            "workorders",
            "workordercategory",
            "workordercategorylinks",
            "disciplinerecord",
            "disciplinecategory",
            "projects",
            "JRM_Items",
            "JRM_MasterTraining",
            "JRM_MasterSections",
            "JRM_MasterQuestions",
            "JRM_MasterCA",
            "JRM_MasterPPE",
            "imageMonitor",
            "options",
            "customer_details",
            "JRM_Section",
            "JRM_Reviews",
            "JRM_ReviewQuestions",
            "JRM_Item",
            "employeetrainingrecord",
            "subemployee_training",
            "JRM_review",
            "JRM_CrewCombined"
    };

    //********************JRM CONNECT DISABLE TABLES***************************
    public static String[] CONNECT_DISABLE = new String[]{
            "JRM_MasterControl",
            "JRM_MasterHazard",
            "JRM_MasterPreStart",
            "JRM_MasterType",
            "JRM_Items",
            "JRM_MasterSections",
            "JRM_MasterQuestions",
            "JRM_MasterCA",
            "JRM_MasterPPE",
            "JRM_MasterTraining",
            "JRM_Section",
            "JRM_Reviews",
            "JRM_ReviewQuestions",
            "JRM_Item",
            "JRM_review",
            "JRM_CrewCombined"
    };

}
