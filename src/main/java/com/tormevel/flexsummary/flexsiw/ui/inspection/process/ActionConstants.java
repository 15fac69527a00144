/*
 * Integer action codes for the inspection process, numbered consecutively from 1000 through 1008.
 */
package com.tormevel.flexsummary.flexsiw.ui.inspection.process;

public class ActionConstants {
	
	public final static int
	A_OVERVIEW=1000,
	A_QUESTIONS=1001,
	A_WO=1002,
	A_WO_EDIT=1003,
	A_COMMENT=1004,
	A_PICTURE=1005,
	A_FINISH=1006,
	A_SIGNATURE=1007,
	A_WO_COMPLETED=1008;
}
