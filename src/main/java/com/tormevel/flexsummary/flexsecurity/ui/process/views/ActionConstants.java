/*
 * Negative integer codes named with the SEC_ prefix, in a -1000 group and a -2000 group; -1005 and
 * -1007 are not assigned.
 */
package com.tormevel.flexsummary.flexsecurity.ui.process.views;

/**
 * Constant file
 */

public class ActionConstants {

    public static final int SEC_WO = -1001;
    public static final int SEC_COMMENT = -1002;
    public static final int SEC_PICTURE = -1003;
    public static final int SEC_FINISH = -1004;
    public static final int SEC_SIG = -1006;
    public static final int SEC_WO_COMPLETED = -1008;
    public static final int SEC_SCHEDULE = -2001;
    public static final int SEC_COMPLETE = -2002;
}
