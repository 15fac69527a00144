/*
 * Holds two public static arrays of name strings, an enable list and a disable list; nothing here
 * reads them, and every class that refers to them shares the same contents.
 */
package com.tormevel.flexsummary.utils;

public class SubcontractorConnectControl {
    /**
     * Casing varies between entries, for example EmployeeDiscipline beside subemployees, so a
     * case-sensitive comparison matches only the exact spelling.
     */
    public static String[] CONNECT_ENABLE = {"incidentsummary", "subemployees", "supplier_types", "supplier_safety", "subprojects", "subemployee_training", "supplier_warning", "customer_details", "disciplinecategory", "disciplinerecord", "disciplinetype", "up_employeeTransfer", "up_ep_employeetermination", "trainingmodules", "EmployeeDiscipline", "up_profilePicture", "up_sub_diary", "up_sub_warning", "toolboxtalks","subcontractors","TOR_type","orientations","IR_Types","toolboxattendance","orientationattendance","SUB_Files","SUB_Folders"};

    public static String[] CONNECT_DISABLE = {"equipment_inspection_photos", "equipment_inspection_certifications", "equipment_maintenance_certificates"};
}
