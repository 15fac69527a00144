/*
 * Integer codes grouped by purpose: nine question test types, two photo sizes, two image-source
 * methods and two signature roles. Values only need to be unique within their own group.
 */
package com.tormevel.flexsummary.flextm.utils;

public class TrainingConstants {
	//** test types
	public static final int TM_Test_Text = 1;
	public static final int TM_Test_Count = 2;
	public static final int TM_Test_TF = 3;
	public static final int TM_Test_Less = 4;
	public static final int TM_Test_More = 5;
	public static final int TM_Test_Range = 6;
	public static final int TM_Test_YN = 7;
	public static final int TM_Test_MultiSingle = 8;
	public static final int TM_Test_MultiMulti = 9;

	//** Photo size
	public final static int FULL_SIZE = 1280;
	public final static int THUMBNAIL_SIZE = 250;
	
	//** Image added from
	public static final int METHOD_FLEXONLINE = 6;
	public static final int METHOD_FLEXAPP = 7;
	
	/**
	 * SectionSignature switches on these two values to pick its title and the field it writes; any
	 * other value matches neither case.
	 */
	public static final int EMPLOYEE_SIGNATURE = 1;
	public static final int AUDITOR_SIGNATURE = 2;
}
