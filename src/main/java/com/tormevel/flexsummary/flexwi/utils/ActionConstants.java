/*
 * Holds negative int codes, one per action kind, as compile-time constants that callers compare by
 * value; all eleven values are distinct, so no two actions share a code.
 */
package com.tormevel.flexsummary.flexwi.utils;

public class ActionConstants {

    public static final int A_WO = -1001;
    public static final int A_COMMENT = -1002;
    public static final int A_PICTURE = -1003;
    public static final int A_FINISH = -1004;
    public static final int A_INSPECTION_LOCATION = -1005;
    public static final int A_SIG = -1006;
    public static final int A_QUESTIONS = -1007;
    public static final int A_SIGNATURE_INSPECTOR = -1008;
    public static final int A_SIGNATURE_SUPERVISOR = -1009;
    public static final int A_SIG_AUDITOR = -1011;
    public static final int A_WO_COMPLETED = -10012;

}
