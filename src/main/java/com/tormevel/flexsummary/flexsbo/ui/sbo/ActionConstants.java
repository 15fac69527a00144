/*
 * Declares nine distinct negative int codes, from -1001 down to -1045, that name the action bar's
 * internal links. The gaps between the values are unused.
 */
package com.tormevel.flexsummary.flexsbo.ui.sbo;

/**
 * ActionConstants:
 *
 * Constants for action bars internal links.
 *
 *  */
public class ActionConstants {

    public static final int A_WO = -1001;

    public static final int A_COMMENT = -1002;

    public static final int A_PICTURE = -1003;

    public static final int A_FINISH = -1004;

    public static final int A_SIG = -1006;

    public static final int A_WO_COMPLETED = -1008;

    public static final int A_ADD_SIGNATURES = -1010;

    public static final int A_OVERVIEW = -1040;

    public static final int A_QUESTIONS = -1045;

}
