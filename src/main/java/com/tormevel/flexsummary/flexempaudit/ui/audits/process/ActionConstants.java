/*
 * Defines the negative integer action codes that the audit fragments pass to their host activity's
 * processAction callbacks. Examples are A_WO when corrective-action data is missing and
 * A_ADD_SIGNATURES after a signature save.
 */
package com.tormevel.flexsummary.flexempaudit.ui.audits.process;

/**
 * Constants for menu actions
 *
 */
public class ActionConstants {

	public static final int A_WO_COMPLETED = -1008;
	public static final int A_WO = -1001;
	public static final int A_COMMENT = -1002;
	public static final int A_PICTURE = -1003;
	public static final int A_FINISH = -1004;
	public static final int A_SIG = -1006;
	public static final int A_SUPERVISOR = -1007;
	public static final int A_ADD_SIGNATURES = -1010;
	public static final int A_CORRECTIVE_ACTION = -1008;
	public static final int A_ADD_SNAG = -1011;
	public static final int A_QUESTIONS = -1045;
}
