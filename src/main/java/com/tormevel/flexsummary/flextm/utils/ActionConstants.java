/*
 * Defines six distinct integer action codes, numbered in order from 1000 to 1005.
 */
package com.tormevel.flexsummary.flextm.utils;

public class ActionConstants {
	public static final int A_HOME = 1000;
	public static final int A_ASSESSMENT = 1001;
	public static final int A_COMMENT = 1002;
	public static final int A_SIG = 1003;
	public static final int A_SIG_AUDITOR = 1004;
	public static final int A_FINISH = 1005;
}
