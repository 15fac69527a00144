/*
 * Holds the shared integer codes used by the job-risk process screens: section action codes,
 * completion codes, record status values and pre-start answers.
 */
package com.tormevel.flexsummary.flexjrm.ui.jobrisk.process;

public class ActionConstants {

    /**
     * Negative codes naming each section of the process.
     */
    public static final int A_GENERAL = -1001;
    public static final int A_TASK_STEPS = -1002;
    public static final int A_PRE_START = -1003;
    public static final int A_CREW = -1004;
    public static final int A_PPE = -1005;
    public static final int A_PICTURE = -1006;
    public static final int A_SIG = -1007;
    public static final int A_FINISH = -1008;
    public static final int A_CONTROL = -1009;
    public static final int A_WO = -1010;
    public static final int A_DISCIPLINE = -1011;
    public static final int A_VALIDATION = -1012;
    public static final int A_HAZARD = -1014;
    public static final int A_COMMENTS = -1015;


    /**
     * Completion codes a section sends back when it finishes, as CrewSignature does with
     * A_CREW_COMPLETED through processAction; several share a value with the section code of the
     * same name, so a receiver sees those as equal.
     */
    public static final int A_GENERAL_COMPLETED = -1001;
    public static final int A_TASK_STEPS_COMPLETED = -1002;
    public static final int A_PRE_START_COMPLETED = -1003;
    public static final int A_CREW_COMPLETED = -1004;
    public static final int A_PPE_COMPLETED = -1008;


    public static final int A_PICTURE_COMPLETED = -1006;
    public static final int A_SIGNATURE_COMPLETED = -1007;
    public static final int A_CONTROL_COMPLETED = -1009;
    public static final int A_REVIEW_COMPLETED = -1010;
    public static final int A_DISCIPLINE_COMPLETED = -1011;

    public static final int A_WO_COMPLETED = -1013;
    public static final int A_HAZARD_COMPLETED = -1014;
    public static final int A_COMMENTS_COMPLETED = -1015;

    /**
     * Status values of a job-risk record.
     */
    public static final int JRM_STATUS_Complete = 3;
    public static final int JRM_STATUS_PendingReview = 1;
    public static final int JRM_STATUS_Rejected = 9;
    public static final int JRM_STATUS_Delete = 0;

    /**
     * Answer values for a pre-start question: 0 for not applicable, 1 for no, 2 for yes.
     */
    public static final int PRE_START_RESULT_NA  = 0;
    public static final int PRE_START_RESULT_NO  = 1;
    public static final int PRE_START_RESULT_YES = 2;
}
