package com.tormevel.flexsummary.flexorientation.ui.doOrientation;

/**
 * Constants relating to the orientation views and actions
 */
public class OrientationConstants {
    /**
     * Action ID for completing the doOrientation
     */
    public static final int A_COMPLETE    = 2003;
    /**
     * Action ID for the check step. Every ID in this class has its own value, so one processAction
     * handler can tell them apart.
     */
    public static final int A_CHECK       = 2005;
    /**
     * Action ID for the presenter's signature. It must not reuse any other action or view ID here.
     */
    public static final int A_SIGNATURE_PRESENTER = 2006;
    /**
     * Action ID calling the builder view to select employees to attend doOrientation
     */
    public static final int A_ATTENDEES   = 2222;
    /**
     * Action ID calling the edit builder view for a manual employee
     */
    public static final int A_MANUAL_ATTENDEES = 2223;
    /**
     * Action ID for adding all attendees at once, numbered right after A_MANUAL_ATTENDEES.
     */
    public static final int A_ADD_ALL_ATENDEES = 2224;
    /**
     * Action ID calling the view for comments to the orientation
     */
    public static final int A_COMMENT = 2225;

    /**
     * Action ID calling the home page
     */
    public static final int T_HOME        = 2001;
    /**
     * Action ID calling the view for employees to attend an orientation
     */
    public static final int V_ATTENDEES   = 2002;
    /**
     * Action ID calling the view for signature result screen
     */
    public static final int V_SIGNATURE   = 2004;

    /**
     * Define the type of orientation item to add
     */
    public static final int TOR_TYPE_EMPLOYEE = 1;
    /**
     * Item types run 1 to 3, and each TOR_TYPE_ value must stay unique.
     */
    public static final int TOR_TYPE_SUPPLIER = 2;
    public static final int TOR_TYPE_VISITOR = 3;

    /**
     * Define the source of an item: device or server
     */
    public static final int SOURCE_DEVICE =100;
    /**
     * Server source. It must differ from SOURCE_DEVICE so the two origins can be told apart.
     */
    public static final int SOURCE_SERVER = 200;
}
