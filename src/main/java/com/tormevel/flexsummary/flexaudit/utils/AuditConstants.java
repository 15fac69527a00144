/*
 * Groups integer codes for audit status, question type and answer result, plus two attachment size
 * limits and a record cap, all as compile-time constants.
 */
package com.tormevel.flexsummary.flexaudit.utils;

public class AuditConstants {

    //--------------------------------------
    // Status
    //--------------------------------------
    public static final int IA_STATUS_Delete = 0;
    /**
     * Status codes jump from 4 to 10, so code must not treat them as a contiguous range; Delete is
     * 0, which is also the default of an unset int field such as CustomAudit.status.
     */
    public static final int IA_STATUS_Pending = 1;
    public static final int IA_STATUS_SubmittedPendingReview = 2;
    public static final int IA_STATUS_PostMeeting = 3;
    public static final int IA_STATUS_ProcessFinished = 4;
    public static final int IA_STATUS_Scheduled = 10; //IA Schedule
    //--------------------------------------
    // Question Type
    //--------------------------------------
    public static final int IA_QUESTION_DEFAULT = 1;
    /**
     * Question types start at 1, not 0, and run without gaps up to 12.
     */
    public static final int IA_QUESTION_Text = 2;
    public static final int IA_QUESTION_Date = 3;
    public static final int IA_QUESTION_Score = 4;
    public static final int IA_QUESTION_TF = 5;
    public static final int IA_QUESTION_YN = 6;
    public static final int IA_QUESTION_PF = 7;
    public static final int IA_QUESTION_Less = 8;
    public static final int IA_QUESTION_More = 9;
    public static final int IA_QUESTION_Range = 10;
    public static final int IA_QUESTION_MultiSingle = 11;
    public static final int IA_QUESTION_MultiMulti = 12;
    //--------------------------------------
    // Answers (Status)
    //--------------------------------------
    public static final int IA_ANSWER_FAIL = 1;
    /**
     * N/A is set apart at 10 after the 1 to 3 results, and none of the answer codes uses 0.
     */
    public static final int IA_ANSWER_WARN = 2;
    public static final int IA_ANSWER_POSITIVE = 3;
    public static final int IA_ANSWER_NA = 10;
    //--------------------------------------
    // Attachments Processing (Size / Thumbnails/etc) Photos
    //--------------------------------------
    public static final int THUMBNAIL_SIZE  = 250;
    public static final int FULL_SIZE       = 1024;
    //---------------------------------------------------------------
    // Maximum records grabbed
    //---------------------------------------------------------------
    public static final int A_MAXIMUM_DATA = 100;

}
