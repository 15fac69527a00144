/*
 * Shared integer constants for the inspection screens: codes, size limits, answer values,
 * signature kinds and image sizes. Because they are static final primitives, the compiler inlines
 * them, so code that uses them must be recompiled after a value changes.
 */
package com.tormevel.flexsummary.flexsiw.utils;

public class InspectionConstants {

    public static final int FLEX_CAMERA_VIDEO = 2222;
    public static final int USER_UPLOAD_VIDEO = 2223;
    public static final int FLEX_CAMERA_VOICE = 2224;
    public static final int A_MAXIMUM_VIDEO_FILE_SIZE = 10;
    /**
     * Answer values rise from fail (1) through warn (2) to positive (3); NA (10) sits apart from
     * that range.
     */
    public static final int SI_WEEKLY_ANSWER_POSITIVE = 3;
    public static final int SI_WEEKLY_ANSWER_WARN = 2;
    public static final int SI_WEEKLY_ANSWER_FAIL = 1;
    public static final int SI_WEEKLY_ANSWER_NA = 10;
    public static final int EMPLOYEE_SIGNATURE = 1;
    public static final int AUDITOR_SIGNATURE = 2;
    public static final int THUMBNAIL_SIZE = 250;
    public static final int FULL_SIZE = 1280;
    public static final int A_MAXIMUM_DATA = 100;
    public static final int DSE_LEFT_HAND = 10;
    public static final int DSE_RIGHT_HAND = 20;



}
