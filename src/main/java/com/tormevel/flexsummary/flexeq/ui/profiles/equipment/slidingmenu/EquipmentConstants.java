/*
 * Holds integer codes in two groups: one prefixed A_ in the 1001–1028 range plus a few derived
 * values, and one prefixed T_ in the 2001–2020 range. ActionAssign passes T_HOME to its host's
 * processAction once an assignment is saved. Every value across both groups is distinct, and any
 * new code must keep it so, because one parameter carries them.
 */
package com.tormevel.flexsummary.flexeq.ui.profiles.equipment.slidingmenu;

public class EquipmentConstants {

    public static final int A_NFC = 1001;
    /**
     * The value is A_NFC's 1001 with 01 appended, which puts it outside the four-digit range of
     * the other A_ codes.
     */
    public static final int A_NFC_RESET = 100101;
    public static final int A_PICTURE = 1002;
    public static final int A_INSPECTIONS = 1003;
    public static final int A_INSPECTIONS_MASTER = 1103;
    public static final int A_MAINTENANCE = 1004;
    public static final int A_MAINTENANCE_MASTER = 1104;
    public static final int A_MAINTENANCE_REACTIVE = 1105;
    public static final int A_WORKORDER = 1005;
    public static final int A_TRANSFER = 1006;
    public static final int A_ASSIGN = 1007;
    public static final int A_DECOMISSION = 1008;
    public static final int A_RECOMISSION = 1009;
    public static final int A_TRANSFERLOCATION = 1010;
    public static final int A_NOTES = 1020;
    public static final int A_CHANGE_CATEGORY = 1023;
    public static final int A_UPLOAD_PICTURE = 1022;
    public static final int A_INVENTORY_CHECK = 1025;
    public static final int A_UPDATE_BARCODE = 1026;
    public static final int A_COST = 1028;


    /**
     * The T_ numbering has a gap from 2012 to 2014, so new codes can't be assumed to follow on
     * from the last one.
     */
    public static final int T_HOME = 2001;
    public static final int T_PROJECTHISTORY = 2002;
    public static final int T_SCHEDULE_INSPECTIONS = 2003;
    public static final int T_INSPECTION_HISTORY = 2004;
    public static final int T_MAINTENANCE_HISTORY = 2005;
    public static final int T_COSTS = 2006;
    public static final int T_ACTIVE_ORDERS = 2007;
    public static final int T_CLOSED_ORDERS = 2008;
    public static final int T_ASSIGNMENT_HISTORY = 2009;
    public static final int T_TRAINING_HISTORY = 2010;
    public static final int T_SCHEDULE_MAINTENANCE = 2011;
    public static final int T_WO_OPEN = 2015;
    public static final int T_WO_CLOSED = 2016;
    public static final int T_EXTRA_DETAILS = 2017;
    public static final int T_PARENT_HISTORY = 2018;
    public static final int T_CHILD_HISTORY = 2019;
    public static final int T_COLLECTION_ITEMS = 2020;
}
