/*
 * Shared integer constants for the toolbox feature; none of them is computed from another.
 */
package com.tormevel.flexsummary.flextoolbox.utils;

public class ToolboxConstants {

    public static final int T_HOME = 2001;
    public static final int V_ATTENDEES =2002;
    public static final int A_COMPLETE = 2003;
    public static final int A_CHECK =2005;
    public static final int V_SIGNATURE = 2004;
    public static final int A_SIGNATURE_PRESENTER =2006;

    public static final int FILES = 1000;
    public static final int FULL_SIZE = 1280;
    public static final int THUMBNAIL_SIZE = 250;
    public static final int A_MAXIMUM_VIDEO_FILE_SIZE =10;
    public static final int A_MAXIMUM_DATA = 100;

    /**
     * The values 1 and 2 are distinct, so a default of 0 matches neither.
     */
    public static final int CHECK_POSITIVE = 1;
    public static final int CHECK_NEGATIVE = 2;

    /**
     * Each of the four pairs below shares one value, such as 2222 here, so code that receives the
     * number must know from context which of the two names applies.
     */
    public static final int FLEX_CAMERA_VIDEO = 2222;
    public static final int A_ATTENDEES = 2222;

    public static final int USER_UPLOAD_VIDEO = 2223;
    public static final int A_MANUAL_ATTENDEES = 2223;

    public static final int FLEX_CAMERA_VOICE = 2224;
    public static final int A_ADD_ALL_ATENDEES = 2224;

    public static final int USER_UPLOAD_FILE = 2225;
    public static final int A_COMMENT =2225;
}
