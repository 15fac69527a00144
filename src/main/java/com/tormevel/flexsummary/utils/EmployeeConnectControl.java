/*
 * Holds two static arrays of sync names and nothing else: one list to switch on and one to switch
 * off.
 */
package com.tormevel.flexsummary.utils;

/**
 * Sync names switched on when the employee screens open (FlexNFCEmployee), and the equipment
 * files cleared at the upgrade (ConnectSplashActivity), as in SubEmployeeConnectControl.
 */
public class EmployeeConnectControl {
    /**
     * The names are kept exactly as written, with their mixed case, and are not final, so other
     * code can replace them.
     */
    public static String[] CONNECT_ENABLE = {"employee", "employeetypes", "employeegroup", "EP_membergroups",
            "employeetrainingrecord", "employeeprojecthistory", "employeeTAstatus", "ep_extras", "departments", "shifts",
            "trainingmodules", "manditory_training", "incidentsummary", "IR_Types", "disciplinecategory", "disciplinerecord",
            "disciplinetype", "customer_details", "toolboxtalks", "toolboxattendance", "TOR_type", "orientations",
            "orientationattendance", "up_employeeTransfer", "up_ep_employeetermination", "EmployeeDiscipline",
            "up_profilePicture"};

    /**
     * Like CONNECT_ENABLE, this array can be reassigned or edited by any code.
     */
    public static String[] CONNECT_DISABLE = {"equipment_inspection_photos", "equipment_inspection_certifications",
            "equipment_maintenance_certificates"};
}
