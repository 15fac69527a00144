/*
 * Holds the integer codes SOActivity uses to choose screens and actions, plus content-provider
 * names and column names for a workorder table. A_ codes use the 10xx range and the T_ and V_
 * codes use 20xx.
 */
package com.tormevel.flexsummary.flexso.ui.viewSO;

import android.net.Uri;

public class SOConstants {
    /**
     * The forward reference to CONTENT_AUTHORITY works because it is a compile-time String
     * constant, so these values are built from its text rather than from null.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + SOConstants.CONTENT_AUTHORITY);
    /**
     * Follows Android's MIME convention: vnd.android.cursor.item for a single row and
     * vnd.android.cursor.dir for many rows.
     */
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + SOConstants.CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + SOConstants.CONTENT_AUTHORITY;
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.workorder";
    public static final int A_JOBELEMENTS = 1001;
    public static final int A_COMMENTS = 1002;
    public static final int A_INTERESTEDPARTIES = 1003;
    public static final int A_FILES = 1004;
    public static final int A_TIMEMANAGEMENT = 1005;
    public static final int A_ORDER= 1006;
    public static final int A_REASSIGN= 1007;
    public static final int A_DELETE= 1010;
    public static final int A_DATE= 1098;
    /**
     * Of all these codes, SOActivity.processAction acts only on A_FINISH, T_HOME and V_FILES.
     */
    public static final int A_FINISH= 1099;
    public static final int T_HOME = 2001;
    public static final int V_JOBELEMENTS  = 2002;
    public static final int V_COMMENTS  = 2003;
    public static final int V_INTERESTEDPARTIES  = 2004;
    public static final int V_FILES  = 2005;
    public static final int V_ORDER  = 2006;



    /**
     * Column names for the DATA_WO_workorder table; being constants, they are read as
     * SOConstants.Constants.C_... without any instance.
     */
    public class Constants {

        public static final String TABLE = "DATA_WO_workorder";

        public static final String C_OWNER = "owner";
        public static final String C_EQCAT = "eqcat";
        public static final String C_LOCID = "locid";
        public static final String C_PID = "projectid";
        public static final String C_NUMBER = "number";
        public static final String C_NAME = "name";
        public static final String C_SOURCEID = "sourceid";
        public static final String C_SUBSOURCEID = "subsourceid";
        public static final String C_CATEGORY = "category";
        public static final String C_CREATOR = "creator";
        public static final String C_DESCRIPTION = "description";
        public static final String C_PRIORITY = "priority";
        public static final String C_STATUS = "status";
        public static final String C_STARTDATE = "startdate";
        public static final String C_COMPLETEDATE = "completedate";
        public static final String C_DUEDATE = "duedate";
        public static final String C_SOURCE = "source";

    }
}
