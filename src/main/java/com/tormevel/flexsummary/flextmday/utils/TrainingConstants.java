/*
 * Groups int codes used by the training-day screens, plus fixed limits and image sizes.
 */
package com.tormevel.flexsummary.flextmday.utils;

public class TrainingConstants {


    public static final int FLEX_CAMERA_VIDEO = 2222;
    public static final int USER_UPLOAD_FILE = 2225;
    public static final int FLEX_CAMERA_VOICE = 2224;
    public static final int USER_UPLOAD_VIDEO = 2223;

    /**
     * The A_, V_ and T_ codes run from 2001 to 2006 and do not overlap the 2222 to 2225 groups.
     */
    public static final int A_SIGNATURE_PRESENTER = 2006;
    public static final int A_CHECK = 2005;
    public static final int V_SIGNATURE = 2004;
    public static final int A_COMPLETE = 2003;
    public static final int V_ATTENDEES = 2002;
    public static final int T_HOME = 2001;

    /**
     * These four reuse the values 2222 to 2225 of the camera and upload codes above, so an int
     * alone cannot show which of the two sets it came from.
     */
    public static final int A_COMMENT = 2225;
    public static final int A_ADD_ALL_ATENDEES = 2224;
    public static final int A_MANUAL_ATTENDEES = 2223;
    public static final int A_ATTENDEES = 2222;


    // CHECK NEGATIVE AND POSITIVE
    public static final int CHECK_POSITIVE = 1;
    public static final int CHECK_NEGATIVE = 2;

    public static final int A_MAXIMUM_DATA = 100;

    public static final int A_MAXIMUM_VIDEO_FILE_SIZE = 10;



    public static final int THUMBNAIL_SIZE = 250;
    public static final int FULL_SIZE = 1280;


    public static final int FILES = 1000;
}
