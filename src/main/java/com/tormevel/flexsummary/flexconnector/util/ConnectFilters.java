package com.tormevel.flexsummary.flexconnector.util;

/*
 * This Class contains a series of pre-defined Constants used by the connect screens
 */
public class ConnectFilters {

	
	/**
	 * These ids are sent to SyncMenu.Callbacks.filterClick. FILTER_NONE is also what an unmatched
	 * group sends.
	 */
	public static final int FILTER_NONE = 0;
	public static final int FILTER_DIRECTION = 1;
	public static final int FILTER_STATUS = 2;
	public static final int FILTER_DATE = 3;
	public static final int FILTER_SEARCH = 4;
        public static final int FILTER_WARNING = 5;
}
