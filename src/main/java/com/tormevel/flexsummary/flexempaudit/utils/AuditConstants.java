/*
 * Shared integer codes for the audit screens: image sizes, a row type tag, audit status values,
 * answer outcomes and question input types.
 */
package com.tormevel.flexsummary.flexempaudit.utils;

public class AuditConstants {
    public static final int FULL_SIZE = 1024;
    public static final int THUMBNAIL_SIZE = 250;

    /**
     * EmployeeAudit_Exported sets this as the __type of every exported CustomAudit row.
     */
    public static final int A_MAXIMUM_DATA = 100;
    public static final int IA_STATUS_Delete = 0;
    public static final int IA_STATUS_Pending = 1;
    public static final int IA_STATUS_SubmittedPendingReview = 2;
    public static final int IA_STATUS_PostMeeting = 3;
    public static final int IA_STATUS_ProcessFinished = 4;
    /**
     * Scheduled stands apart from the 0–4 run of statuses, so checks that use a range of statuses
     * will not include it.
     */
    public static final int IA_STATUS_Scheduled = 10;

    public static final int IA_ANSWER_FAIL = 1;
    public static final int IA_ANSWER_WARN = 2;
    public static final int IA_ANSWER_POSITIVE = 3;
    /**
     * Not-applicable is 10, outside the 1–3 answer values.
     */
    public static final int IA_ANSWER_NA = 10;

    public static final int IA_QUESTION_DEFAULT = 1;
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
}
