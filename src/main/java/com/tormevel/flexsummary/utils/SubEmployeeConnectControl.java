/*
 * Holds two public static, non-final lists of names, CONNECT_ENABLE and CONNECT_DISABLE. The class
 * has no methods, so what the lists mean is decided by the code that reads them.
 */
package com.tormevel.flexsummary.utils;

public class SubEmployeeConnectControl {
    public static String[] CONNECT_ENABLE = {"incidentsummary","subemployees","supplier_types","supplier_safety"
            ,"subprojects","subemployee_training","supplier_warning","customer_details","disciplinecategory","disciplinerecord","disciplinetype","up_employeeTransfer","up_ep_employeetermination"
            ,"EmployeeDiscipline","up_profilePicture","up_sub_diary","up_sub_warning","toolboxtalks","subcontractors","IR_Types","TOR_type","orientations","toolboxattendance",
            "orientationattendance"};


    /**
     * None of these three names appears in CONNECT_ENABLE.
     */
    public static String[] CONNECT_DISABLE = {"equipment_inspection_photos", "equipment_inspection_certifications",
            "equipment_maintenance_certificates"};
}
