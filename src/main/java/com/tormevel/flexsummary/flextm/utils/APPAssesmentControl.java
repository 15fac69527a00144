/*
 * Holds two table-name groups named for enabling and disabling connection; both list the same four
 * names.
 */
package com.tormevel.flexsummary.flextm.utils;

public class APPAssesmentControl {
	public static String[] CONNECT_ENABLE = new String[] {
		"tm_app_customanswers",  
		"tm_app_questions",      
		"up_tm_assessment",
		"trainingmodules"
	};
	
	public static String[] CONNECT_DISABLE = new String[] {
		"tm_app_customanswers",  
		"tm_app_questions",      
		"up_tm_assessment",
		"trainingmodules"
	};
}
