/*
 * Provides two fixed lists of names for the equipment connection: CONNECT_ENABLE with 41 entries
 * and CONNECT_DISEBLE with 27. The shorter list keeps the first 23 entries of the longer one in
 * the same order. After those it holds only equipmentlist, equipment_training_requirements,
 * eqassignmenthistory and up_equipmentTransfer.
 */
package com.tormevel.flexsummary.flexeq.utils;

public class EquipmentConnectControl {
    /**
     * Names keep their exact spelling and case, such as up_EQ_locationTransfer, so any comparison
     * against them must use the same text. The array is public, static and not final, so every
     * reader shares one array whose reference and contents can be changed at run time.
     */
    public static String[] CONNECT_ENABLE = new String[] {
            "equipmentcategory",
            "equipment_projecthistory",
            "eq_extras",
            "equipment_costs",
            "equipment_costtypes",
            "equipment_assigmenthistory",
            // Inspections Extra
            "equipment_inspections",
            "equipment_inspection_details",
            "equipment_inspection_schedule",
            "equipmennot_maintenance_history",
            // Maintenance Extras
            "equipment_maintenance_details",
            "equipment_maintenance_schedule",
            // Master Inspection Items
            "equipment_inspection_master_customanswers",
            "equipment_inspection_master_inspections",
            "equipment_inspection_master_questions",
            // Master Maintenance Extra
            "equipment_master_maintenance",
            "equipment_maintenance_master_questions",
            //Collection History Added
            "equipment_collectionhistory",
            // Even More Decomissioning
            "equipment_dcommission_categories",
            // Added Frequency
            "equipment_master_frequency",
            "eqm_maintenanceprecheck",
            // Some priority items for sync
            "equipment_master_priority",
            "eqm_maintenancechecklist",
            // Added Stockgroups
            "stockgroups",
            "stockitem",
            // Added Equipment List
            "equipmentlist",
            // Added Workorders
            "workorders",
            "workordercategory",
            "workordercategorylinks",
            // Training Requirements
            "equipment_training_requirements",
            "eqassignmenthistory",
            // Added upload types
            "up_eq_decom",
            "up_EQ_locationTransfer",
            "up_equipmentTransfer",
            "up_equipment_checkin",
            "up_eq_cost",
            "up_equipment_checkout",
            "up_eqi_inspection",
            "up_eqm_maintenance",
            "up_eq_inventory",
            "up_eq_recom"
    };

    /**
     * Leaves out 14 names found in CONNECT_ENABLE: stockgroups, stockitem, the three workorder
     * names, and nine of the ten up_ names, keeping only up_equipmentTransfer. Entries that both
     * lists share appear in the same relative order in each.
     */
    public static String[] CONNECT_DISEBLE = new String[] {
            "equipmentcategory",
            "equipment_projecthistory",
            "eq_extras",
            "equipment_costs",
            "equipment_costtypes",
            "equipment_assigmenthistory",
            // Inspections Extra
            "equipment_inspections",
            "equipment_inspection_details",
            "equipment_inspection_schedule",
            "equipmennot_maintenance_history",
            // Maintenance Extras
            "equipment_maintenance_details",
            "equipment_maintenance_schedule",
            // Master Inspection Items
            "equipment_inspection_master_customanswers",
            "equipment_inspection_master_inspections",
            "equipment_inspection_master_questions",
            // Master Maintenance Extra
            "equipment_master_maintenance",
            "equipment_maintenance_master_questions",
            //Collection History Added
            "equipment_collectionhistory",
            // Even More Decomissioning
            "equipment_dcommission_categories",
            // Added Frequency
            "equipment_master_frequency",
            "eqm_maintenanceprecheck",
            // Some priority items for sync
            "equipment_master_priority",
            "eqm_maintenancechecklist",
            // Added Equipment List
            "equipmentlist",
            // Training Requirements
            "equipment_training_requirements",
            "eqassignmenthistory",
            // Added upload types
            "up_equipmentTransfer"
    };
}
