package com.tormevel.flexsummary.flexcleaning.utils;

//used to track what type of task list is currently being displayed.
//the reason for these is to handle resorting can happen an multiple ways
public class CleaningFilters {
	/**
	 * A separate code set from the filter codes in CleaningConstants.
	 */
	public static final int FILTER_NONE = 0;
	public static final int FILTER_PROJECT = 1;
	public static final int FILTER_CATEGORY = 2;
	public static final int FILTER_ORDER = 3;
}
