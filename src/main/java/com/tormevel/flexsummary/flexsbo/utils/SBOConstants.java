/*
 * Groups the integer codes used by the SBO screens: answer codes, question types, size limits and
 * status codes.
 */
package com.tormevel.flexsummary.flexsbo.utils;

public class SBOConstants {
    /**
     * Answer codes are all negative, and NA at -10 sits apart from the run of -3 to -1.
     */
    public final static int SBO_ANSWER_POSITIVE = -3;
    public final static int SBO_ANSWER_WARN = -2;
    public final static int SBO_ANSWER_FAIL = -1;
    public final static int SBO_ANSWER_NA = -10;

    public final static int SBO_QUESTION_DEFAULT = 1;
    public final static int SBO_QUESTION_DEFAULT_ALL = 20;
    public final static int SBO_QUESTION_DEFAULT_NOEVAL = 21;
    public final static int SBO_QUESTION_MultiMulti = 12;

    public static final int FULL_SIZE = 1024;
    public static final int THUMBNAIL_SIZE = 250;
    public static final int A_MAXIMUM_DATA = 100;

    /**
     * Status codes run from 1 to 4, and Scheduled sits apart at 10, so a range check on 1..4 does
     * not include it.
     */
    public static final int SBO_STATUS_Pending = 1;
    public static final int SBO_STATUS_Finished = 2;
    public static final int SBO_STATUS_Reviewed = 3;

    public static final int SBO_STATUS_Complete = 4;

    public static final int SBO_STATUS_Scheduled = 10;
}
