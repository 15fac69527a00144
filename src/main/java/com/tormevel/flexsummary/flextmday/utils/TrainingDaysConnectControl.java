/*
 * Names the sync records for enabling and disabling connection; both lists hold the same two
 * entries.
 */
package com.tormevel.flexsummary.flextmday.utils;

public class TrainingDaysConnectControl {

	public static String[] CONNECT_ENABLE = new String[]{
		"TM_attendance",
		"TM_trainingDays"
	};

	public static String[] CONNECT_DISABLE = new String[]{
		"TM_attendance",
		"TM_trainingDays"
	};

}
