/*
 * Shared int codes and limits: three mandatory-level codes 100 to 102, four media codes 2222 to
 * 2225, and four size limits. A_MAXIMUM_DATA is also 100, the same value as IR_MANDATARY_NONE.
 */
package com.tormevel.flexsummary.flexir.utils;

public class IncidentConstants {

    public static final int IR_MANDATARY_NONE=100;
    public static final int IR_MANDATARY_ONE=101;
    public static final int IR_MANDATARY_ALL=102;

    public static final int USER_UPLOAD_VIDEO=2223;
    public static final int A_MAXIMUM_VIDEO_FILE_SIZE=10;
    public static final int FLEX_CAMERA_VIDEO=2222;
    public static final int FLEX_CAMERA_VOICE=2224;
    public static final int USER_UPLOAD_FILE=2225;
    public static final int A_MAXIMUM_DATA=100;
    public static final int THUMBNAIL_SIZE = 250;
    public static final int FULL_SIZE=1280;
}
