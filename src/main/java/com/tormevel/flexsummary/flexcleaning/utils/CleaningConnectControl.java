/*
 * Two fixed lists of connection names: the enable list holds the four cleaning pull and push
 * entries plus the two project location entries, and the disable list holds only the four cleaning
 * entries.
 */
package com.tormevel.flexsummary.flexcleaning.utils;

public class CleaningConnectControl {

	public static String[] CONNECT_ENABLE = {
		"pull_cleaning_task",
		"pull_cleaning_project",
		"pull_cleaning_step",
		"push_cleaning_task",
		"projectLocationCategory",
		"projectlocations"
	};
	
	
	public static String[] CONNECT_DISABLE = {
		"pull_cleaning_task",
		"pull_cleaning_project",
		"pull_cleaning_step",
		"push_cleaning_task"
	};
	
}
