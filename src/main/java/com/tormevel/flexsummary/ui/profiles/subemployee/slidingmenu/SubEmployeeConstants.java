/*
 * Integer key codes in three groups: A_ keys in the 1000s, T_ keys mostly in the 2000s, and
 * FILTER_ choices numbered 0 to 2.
 */
package com.tormevel.flexsummary.ui.profiles.subemployee.slidingmenu;

public class SubEmployeeConstants {

	/**
	 * A Key value Constants
	 */
	final public static int A_NFC = 1001;
	/**
	 * The A_ codes are not contiguous: 1003 and 1005–1021 are unassigned.
	 */
	final public static int A_PICTURE = 1002;
	final public static int A_OBSERVATION = 1004;
	final public static int A_UPLOAD_PICTURE = 1022;
	final public static int A_SUPPORT = 1023;
	
	/**
	 * Tab Key Value Constants
	 */
	final public static int T_HOME = 2001;
	final public static int T_PROJECTHISTORY = 2002;
	final public static int T_TRAINING_RECORD = 2003;
	final public static int T_TOOLBOX_TALKS_ATTENDED = 2004;
	final public static int T_ORIENTATIONS = 2005;
	final public static int T_INCIDENTS = 2006;
	/**
	 * Breaks the 2001–2006 run of the T_ keys above, so a range check over that run does not
	 * include it.
	 */
	final public static int T_OBSERVATION_HISTORY = 6001;

	
	/**
	 * Filter choices are zero-based and sequential, unlike the key codes above.
	 */
	final public static int FILTER_PROJECT = 0;
	final public static int FILTER_COMPANY = 1;
	final public static int FILTER_STANDARD = 2;

}
