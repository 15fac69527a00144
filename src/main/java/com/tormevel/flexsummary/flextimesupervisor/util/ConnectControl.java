/*
 * Holds a fixed public list of nine name strings under CONNECT_ENABLE for other code to read.
 */
package com.tormevel.flexsummary.flextimesupervisor.util;

public class ConnectControl {
	
	public static String[] CONNECT_ENABLE={
		"up_tof_request",
		"TARoster",
		"alerts",
		"manditory_training",
		"up_ta_checkin",
		"employeeTAstatus",
		"supplierTAstatus",
		"employeetrainingrecord",
		"subemployee_training"
	};
}
