/*
 * Groups of int codes for job risk records, reviews and question kinds; several groups reuse 0, 1
 * and 2, so a value only has meaning alongside the field it was read from.
 */
package com.tormevel.flexsummary.flexjrm.utils;

public class JobRiskConstants {

    public static final int JRM_TYPE_PENDING = 0;
    public static final int JRM_TYPE_COMPLETED = 1;
    public static final int JRM_TYPE_ACTIVE = 2;

    public static final int JRM_NO_REVIEW = 0;
    public static final int JRM_SINGLE_DAY_APPROVAL = 1;
    public static final int JRM_MULTI_DAY_APPROVAL = 2;


    public static final int JRM_REVIEWER_USER_ROLE = 0;
    public static final int JRM_REVIEWER_ASSIGNED = 1;
    public static final int JRM_REVIEWER_REQUESTOR = 2;

    public static final int JRM_REVIEW_ANSWER_NA = 0;
    public static final int JRM_REVIEW_ANSWER_FAIL = 1;
    public static final int JRM_REVIEW_ANSWER_POSITIVE = 2;


    /**
     * Lone status value 3; no other status codes are declared here.
     */
    public static final int JRM_STATUS_REJECTED = 3;

    /**
     * Review actions use 1000 and 1001, clear of every other code in this class.
     */
    public static final int JRM_REVIEW_REJECT = 1000;
    public static final int JRM_REVIEW_APPROVE = 1001;

    public static final int JRM_QUESTION_Text = 1;
    public static final int JRM_QUESTION_Date = 2;
    public static final int JRM_QUESTION_YN = 3;
    public static final int JRM_QUESTION_MultiSingle = 4;
    public static final int JRM_QUESTION_MultiMulti = 5;

}
