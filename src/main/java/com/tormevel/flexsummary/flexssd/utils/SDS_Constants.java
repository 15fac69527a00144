/*
 * Integer codes for SDS fragment switching and document filter types.
 */
package com.tormevel.flexsummary.flexssd.utils;

public class SDS_Constants {
    public static final int FRAGMENT_FILES = 1;
    public static final int FRAGMENT_DETAILS = 2;

    /**
     * Filter codes read from FILTER_TYPE in SDS_FilesFragment.
     */
    public static final int FILTER_CATEGORY = 0;
    public static final int FILTER_STANDARD = 1;
    public static final int FILTER_BARCODE = 3;


}
