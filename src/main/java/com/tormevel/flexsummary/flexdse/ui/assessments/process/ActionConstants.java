/*
 * Negative int codes for audit steps. SectionFinish passes A_SIG, A_SIG_AUDITOR, A_OVERVIEW and
 * A_WO to its host's processAction(long) to send the user to that step.
 */
package com.tormevel.flexsummary.flexdse.ui.assessments.process;

public class ActionConstants {
	// Audit Sections
	public static final int A_WO = -1001;
	public static final int A_COMMENT = -1002;
	public static final int A_PICTURE = -1003;
	public static final int A_FINISH = -1004;
	public static final int A_SIG_AUDITOR = -1005;
	public static final int A_SIG = -1006;
	public static final int A_WO_COMPLETED = -1008;
	public static final int A_OVERVIEW = -1111;
	public static final int A_WO_EDIT = -2001;
}
