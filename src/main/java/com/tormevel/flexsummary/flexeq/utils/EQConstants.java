/*
 * Holds integer codes and strings shared by the equipment and maintenance screens: asset
 * categories, inspection and maintenance answer types, equipment status values, list filter
 * settings, checklist results, status colours and image sizes. Several names hold the same value,
 * so a comparison against one of them also matches the others. Inspection and maintenance codes
 * are numbered apart and can't be swapped for each other.
 */
package com.tormevel.flexsummary.flexeq.utils;

public class EQConstants {

    // AssetCategory
    // AssetCategoryID
    final static public int ASSET_FULL = 1001;
    /**
     * Asset category IDs run 1001 to 1004 in the order listed.
     */
    final static public int ASSET_RESPONSIBLE = 1002;
    final static public int ASSET_ASSIGNED = 1003;
    final static public int SUPPLIER_RESPONSIBLE = 1004;

    // Equipment Test Constants
    final static public int EQI_Test_Text = 1;
    /**
     * Inspection test types; EQI_Test_PN and EQI_Test_PF both equal 10, so a stored 10 matches
     * either name, and a switch can't list both as separate case labels.
     */
    final static public int EQI_Test_Count = 2;
    final static public int EQI_Test_TF = 3;
    final static public int EQI_Test_Less = 4;
    final static public int EQI_Test_More = 5;
    final static public int EQI_Test_Range = 6;
    final static public int EQI_Test_YN = 7;
    final static public int EQI_Test_PN = 10;
    final static public int EQI_Test_OD = 11;
    final static public int EQI_Test_CountNV = 12;
    final static public int EQI_Test_PF = 10;

    /**
     * The two multiple-choice types take codes 8 and 9, between YN at 7 and PN/PF at 10.
     */
    final static public int EQI_Test_MultiSingle = 8;
    final static public int EQI_Test_MultiMulti = 9;

    // Maintenance Task List Constants
    final static public int EQM_Task_Text = 1;
    /**
     * Maintenance task codes are numbered apart from inspection tests: 4 is Test here but Less for
     * inspections, and PF is 9 here but 10 there.
     */
    final static public int EQM_Task_Count = 2;
    final static public int EQM_Task_TF = 3;
    final static public int EQM_Task_Test = 4;
    final static public int EQM_Task_Less = 5;
    final static public int EQM_Task_More = 6;
    final static public int EQM_Task_Range = 7;
    final static public int EQM_Task_YN = 8;
    final static public int EQM_Task_PF = 9;


    // Status Definitions
    final static public int EQ_STATUS_delete = 0;
    /**
     * Status codes are not contiguous: 4, 5 and 10 to 16 have no name in this class, and 17 marks
     * a minor inspection failure apart from the plain failure at 7.
     */
    final static public int EQ_STATUS_active = 1;
    final static public int EQ_STATUS_nottostandard = 2;
    final static public int EQ_STATUS_needsattention = 3;
    final static public int EQ_STATUS_involvedinIncident = 6;

    final static public int EQ_STATUS_failedInspection = 7;
    final static public int EQ_STATUS_missedInspection = 8;
    final static public int EQ_STATUS_missedMaintenance = 9;

    final static public int EQ_STATUS_failedInspectionMinor = 17;

    final static public int EQ_STATUS_decommissioned = 100;

    // Filter Category Definition
    final static public int FILTER_CATEGORY_EQ_ALL = 1;
    /**
     * Six category constants equal 1 and only FILTER_CATEGORY_ALL_INSPECTION is 0, so the names
     * that share a value can't be told apart by comparison.
     */
    final static public int FILTER_CATEGORY_EQ_ASSIGNED = 1;
    final static public int FILTER_CATEGORY_EQ_RESPONSIBLE = 1;
    final static public int FILTER_CATEGORY_MAINTENANCE_ALL = 1;
    final static public int FILTER_CATEGORY_ALL_INSPECTION = 0;
    final static public int FILTER_CATEGORY_INSPECTION = 1;
    final static public int FILTER_CATEGORY_MAINTENANCE = 1;

    // Filter Project Definition
    final static public int FILTER_PROJECT_EQ_ALL = 0;
    final static public int FILTER_PROJECT_EQ_ASSIGNED = 0;
    final static public int FILTER_PROJECT_EQ_RESPONSIBLE = 0;
    final static public int FILTER_PROJECT_INSPECTION = 2;
    final static public int FILTER_PROJECT_MAINTENANCE = 2;

    // Equipment Filter Definitions
    final static public int FILTER_STANDARD_EQ_ALL = 2;
    /**
     * Standard filter values: 2 for the equipment lists, 3 for the maintenance and inspection
     * lists, and 1 for the all-inspection list.
     */
    final static public int FILTER_STANDARD_EQ_ASSIGNED = 2;
    final static public int FILTER_STANDARD_EQ_RESPONSIBLE = 2;
    final static public int FILTER_STANDARD_MAINTENANCE_ALL = 3;
    final static public int FILTER_STANDARD_ALL_INSPECTION = 1;
    final static public int FILTER_STANDARD_INSPECTION = 3;
    final static public int FILTER_STANDARD_MAINTENANCE = 3;

    // Equipment Filter Definitions
    final static public int FILTER_STATUS_EQ_ASSIGNED = 3;
    final static public int FILTER_STATUS_EQ_RESPONSIBLE = 3;

    // Maintenance Filters
    final static public int FILTER_OPERATOR_MAINTENANCE_ALL = 2;

    // Type Filter Definition
    final static public int FILTER_TYPE_MAINTENANCE_ALL = 0;
    /**
     * FILTER_TYPE_ALL_INSPECTION is the only type filter not equal to 0.
     */
    final static public int FILTER_TYPE_ALL_INSPECTION = 3;
    final static public int FILTER_TYPE_INSPECTION = 0;
    final static public int FILTER_TYPE_MAINTENANCE = 0;

    // Inspector Filter Definition
    final static public int FILTER_INSPECTOR_ALL_INSPECTION = 4;

    // Signing Constants
    final static public int EQM_CHECKLIST_RESULT_NA = 0;
    /**
     * Checklist results run NA 0, NO 1, YES 2, so an int field left at its default of 0 reads as
     * not applicable.
     */
    final static public int EQM_CHECKLIST_RESULT_NO = 1;
    final static public int EQM_CHECKLIST_RESULT_YES = 2;

    // HEX Colours
    final static public String EQ_Good = "#008000";
    /**
     * Six-digit #RRGGBB strings that Color.parseColor accepts.
     */
    final static public String EQ_Warn = "#EC9D14";
    final static public String EQ_Bad = "#C00000";
    final static public String EQ_Decom = "#94AFBF";

    // Equipment and Maintenance Constants
    public static final int THUMBNAIL_SIZE = 250;
    /**
     * The full size is just over four times the thumbnail size: 1024 / 250 is about 4.1.
     */
    public static final int FULL_SIZE      = 1024;
}
