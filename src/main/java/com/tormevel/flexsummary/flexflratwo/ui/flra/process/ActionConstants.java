/*
 * Negative integer codes naming the steps of the process flow, passed to the host's processAction
 * to select a step.
 */
package com.tormevel.flexsummary.flexflratwo.ui.flra.process;

public class ActionConstants {

	/**
	 * Flexsummary action reference
	 */

	public static final int A_GENERAL = -1001;
	public static final int A_MATRIX = -1002;
	public static final int A_CREW = -1004;
	public static final int A_PICTURE = -1006;
	public static final int A_SIG = -1007;
	public static final int A_FINISH = -1008;
	public static final int A_CONTROL = -1009;

}
