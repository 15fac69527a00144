/*
 * Holds a single static array of sync table names, read by code elsewhere. The class has no
 * methods and no other state.
 */
package com.tormevel.flexsummary.utils;

/**
 * Time-attendance syncs that the home screen switches off while no check-in waits for upload
 * (the TA screens switch them on again through flextimesupervisor.util.ConnectControl).
 */
public class DisableTablesControl {
    /**
     * Not final, so any code can reassign or edit this array.
     */
    public static String[] CONNECT_DISABLE = {"TARoster", "up_tof_request", "up_ta_checkin", "employeeTAstatus",
            "supplierTAstatus"};
}
