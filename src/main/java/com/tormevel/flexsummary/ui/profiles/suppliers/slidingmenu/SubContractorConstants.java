/*
 * Integer codes grouped by prefix. T_ values run from 2001 to 2010 and from 6001 to 6004, and A_
 * values are 1001, 1002 and 1004. No two constants share a value, so a switch on a code can tell
 * every one of them apart.
 */
package com.tormevel.flexsummary.ui.profiles.suppliers.slidingmenu;

public class SubContractorConstants {


    public static final int T_HOME                    = 2001;
    public static final int T_FACILITY_DETAILS        = 2002;
    public static final int T_SAFETY_DETAILS          = 2003;
    public static final int T_EMPLOYEES               = 2004;
    public static final int T_WARNINGS                = 2005;
    public static final int T_TRAININGRECORD          = 2006;
    public static final int T_INCIDENTS               = 2007;
    public static final int T_TOOLBOX_HISTORY         = 2008;
    public static final int T_ORIENTATION_HISTORY     = 2009;
    public static final int T_POC                     = 2010;

    /**
     * These are declared out of numeric order, and 1003 is not used.
     */
    public static final int A_DIARY                   = 1002;
    public static final int A_WARNING                 = 1001;
    public static final int A_OBSERVATION             = 1004;

    public static final int T_OBSERVATION_HISTORY     = 6001;
    public static final int T_DOCUMENTS               = 6002;
    public static final int T_ACTIVEORDERS            = 6003;
    public static final int T_CLOSEDORDERS            = 6004;


}
