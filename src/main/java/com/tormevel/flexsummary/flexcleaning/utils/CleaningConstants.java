/*
 * Shared integer and string keys for the cleaning module: task status codes, list display modes,
 * string keys and filter ids.
 */
package com.tormevel.flexsummary.flexcleaning.utils;

public class CleaningConstants
{
	/** START GROUP: Status. **/
	public static final int	TASK_OPEN				= 1;
	public static final int	TASK_CLOSED				= 2;
	public static final int	TASK_RESCHEDULED		= 3;
	/** END GROUP: Status. **/

	public static final int EMPLOYEE_TODAY_OPEN = 100;
	public static final int SUPERVISOR_TODAY_OPEN = 101;
	public static final int SUPERVISOR_YESTERDAY_OPEN = 102;
	public static final int SUPERVISOR_TODAY_CLOSED = 103;
	public static final int SUPERVISOR_YESTERDAY_CLOSED = 104;

	public static final String CONNECTED_INTERNET = "iCONNECTED";

	public static final String SCANNED_CATEGORY = "locCat";
	public static final String NFC_SCANNED = "NFC";

	public static final String DISPLAY_TYPE ="DISPLAY_TYPE";
	
	
	/**
	 * Filter ids are not consecutive (1, 5, 2, 10), so compare them by constant and not by order.
	 */
	public static final int PERSONAL_LOCACTION_FILTER = 1;
	public static final int SCAN_LOCACTION_FILTER = 5;
	public static final int SORT_FILTER = 2;
	public static final int FILTER_NONE = 10;
}
