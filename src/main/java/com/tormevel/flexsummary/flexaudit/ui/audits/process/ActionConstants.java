/*
 * Integer codes that name the actions of the audit process; every value is negative and each is a
 * compile-time constant, so uses are inlined where referenced.
 */
package com.tormevel.flexsummary.flexaudit.ui.audits.process;

public class ActionConstants {
    public static final int A_WO_COMPLETED = -1008;
    public static final int A_WO = -1001;
    public static final int A_COMMENT = -1002;
    public static final int A_PICTURE = -1003;
    public static final int A_FINISH = -1004;
    public static final int A_SUPERVISOR = -1007;
    public static final int A_CORRECTIVE_ACTION = -1008;
    public static final int A_SIG = -1006;
    public static final int A_ADD_SIGNATURES = -1010;
    public static final int A_ADD_SNAG = -1011;
    public static final int A_QUESTIONS = -1045;

}
