/*
 * Integer codes used by the employee profile screens. The filter modes run 0 to 3, the A_ action
 * codes sit in the 1000s, and the T_ codes are grouped by thousands from 2000 to 7000.
 * ActionChangeSupervisor passes T_HOME to its host's processAction(long), which shows that these
 * ints travel through long-typed callbacks. Each code must stay unique within its group for the
 * dispatch to tell them apart.
 */
package com.tormevel.flexsummary.ui.profiles.employee.slidingmenu;

public class EmployeeConstants {

	/**
	 * The filter modes are consecutive from 0, so they can also serve as positions in a four-entry
	 * list.
	 */
	public static final int FILTER_PROJECT = 0;
	public static final int FILTER_GROUP   = 1;
	public static final int FILTER_JOBTITLE   = 2;
	public static final int FILTER_STANDARD   = 3;

	/** Menu item. **/
	public static final int A_NFC           = 1001;
	public static final int A_PICTURE       = 1002;
	public static final int A_TRANSFER      = 1003;
	public static final int A_OBSERVATION   = 1004;
	public static final int A_TERMINATE     = 1005;
	public static final int A_TRAININGMANUAL     = 1006;
	public static final int A_CHECK_IN_OUT     = 1007;
	/**
	 * The action codes jump from 1007 to 1022, so new values cannot be derived from a count of
	 * earlier ones.
	 */
	public static final int A_UPLOAD_PICTURE     = 1022;
	public static final int A_SUPPORT     = 1023;
	public static final int A_AWARD     = 1024;
	public static final int A_CHANGE_SUPERVISOR     = 1025;

	/**
	 * The T_ codes start at 2001, which keeps them apart from the 1000-range A_ codes.
	 */
	public static final int T_HOME     = 2001;
	public static final int T_STAFF    = 2002;
	public static final int T_PROJECTHISTORY    = 2003;
	public static final int T_EXTRA_DETAILS    = 2004;
	public static final int T_TRAININGRECORD    = 3001;
	public static final int T_ORIENTATION_HISTORY    = 3002;
	public static final int T_TOOLBOX_HISTORY    = 3003;
	public static final int T_WORKORDER_OPEN    = 4001;
	public static final int T_WORKORDER_CLOSED    = 4002;
	public static final int T_INSPECTION_WEEKLY    = 7001;
	public static final int T_INSPECTION_MONTHLY    = 7002;
	public static final int T_INSPECTION_WORKPLACE    = 7003;
	public static final int T_INSPECTION_AUDIT    = 7004;
	/**
	 * The declaration order is not numeric, because 5001 and 6001 follow the 7000 block. Look up a
	 * code by its value, not by its position in the class.
	 */
	public static final int T_INCIDENTS    = 5001;
	public static final int T_OBSERVATION_HISTORY    = 6001;

}
