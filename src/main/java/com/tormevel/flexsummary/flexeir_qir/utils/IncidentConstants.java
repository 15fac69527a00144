/*
 * Groups int constants for mandatory levels, data and video size limits, media source codes and
 * image sizes.
 */
package com.tormevel.flexsummary.flexeir_qir.utils;

public class IncidentConstants {
    /**
     * The three levels are consecutive from 100, so code comparing them must use these names
     * rather than 0-based positions.
     */
    public static final int IR_MANDATARY_NONE = 100;
    public static final int IR_MANDATARY_ONE = 101;
    public static final int IR_MANDATARY_ALL = 102;

    public static final int A_MAXIMUM_DATA = 100;
    public static final int A_MAXIMUM_VIDEO_FILE_SIZE = 10;

    /**
     * The four codes are distinct and consecutive, so a result can be matched to exactly one of
     * them.
     */
    public static final int FLEX_CAMERA_VIDEO = 2222;
    public static final int USER_UPLOAD_VIDEO = 2223;
    public static final int FLEX_CAMERA_VOICE = 2224;
    public static final int USER_UPLOAD_FILE = 2225;

    public static final int THUMBNAIL_SIZE = 250;
    public static final int FULL_SIZE = 1280;

}
