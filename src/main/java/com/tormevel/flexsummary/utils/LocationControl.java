/*
 * Holds one public static list of string names, CONNECT_ENABLE; the class has no methods, so what
 * membership in the list means is decided by whatever code reads it.
 */
package com.tormevel.flexsummary.utils;

public class LocationControl {
    /**
     * The field is not final, so any caller can replace the array or change its entries at run
     * time. Spellings are kept exactly as written, so "project_supers" and "projectSupers" are two
     * separate entries.
     */
    public static String[] CONNECT_ENABLE = {
            "projects", "permissions", "subprojects", "customer_details",
            "subprojectpermissions", "project_category", "projectlocations",
            "projectLocationCategory", "project_supers",
            "projectpermissions", "workorders", "workordercategory","projectSupers","equipmentlist","employee","incidentsummary",
            "monthlyinspections",
            "subcontractors","ia_audit","trainingmodules","projectExtras",
            "IR_Types","ea_audit","ia_type","ea_type","subemployees","manditory_training",
            "employeetrainingrecord","wi_inspection","wi_type", "equipment_inspections", "equipmennot_maintenance_history",
            "equipment_master_maintenance",
            "equipment_master_frequency",
            "equipmentcategory",
            "equipment_inspection_master_inspections",
            "supplier_types",
            "PP_files",
            "PP_folders",
            "toolboxattendance",
            "orientationattendance",
            "toolboxtalks",
            "orientations",
            "TOR_type"};
}
