package com.tormevel.flexsummary.flexdse.utils;

/**
 * Answer codes reuse the numbers of the signature codes (1, 2), so a value alone doesn't show
 * which kind it is.
 */
public class AssessmentConstants {

    public static final int EMPLOYEE_SIGNATURE = 1;
    public static final int AUDITOR_SIGNATURE = 2;
    public static final int FULL_SIZE = 1280;
    public static final int THUMBNAIL_SIZE = 250;


    //DSE Hand : On choosing left or right Hand
    public static final int DSE_LEFT_HAND = 10;
    public static final int DSE_RIGHT_HAND = 20;

    //On answering the DSE Questions
    public static final int DSE_ANSWER_FAIL = 1;
    public static final int DSE_ANSWER_WARN = 2;
    public static final int DSE_ANSWER_POSITIVE = 3;
    /**
     * NA is 10, outside the 1 to 3 range of the graded answers.
     */
    public static final int DSE_ANSWER_NA = 10;


}
