package com.tormevel.flexsummary.flexsecurity.utils;

/**
 * Fixed codes for security question types and image sizes.
 */
public class SecurityConstants {


    // Question Types
    public static final int SEC_Question_Text = 1;               // Text
    public static final int SEC_Question_Count = 2;              // Count
    public static final int SEC_Question_TF = 3;                 // True or False
    public static final int SEC_Question_Less = 4;               // Fewest to Most
    public static final int SEC_Question_More = 5;               // Most to Fewest
    public static final int SEC_Question_Range = 6;              // X to Y
    public static final int SEC_Question_YN = 7;                 // Y or N

    // image resolutions
    public static final int THUMBNAIL_SIZE = 250;                               // thumbnail size
    public static final int FULL_SIZE = 1024;                                   // full size


}
