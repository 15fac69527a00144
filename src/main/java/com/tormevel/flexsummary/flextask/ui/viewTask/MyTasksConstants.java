/*
 * Shared constants for the work-order task screens: a content provider authority with its URI and
 * MIME types, two image sizes, the column names of the work order table, and integer codes for
 * views (20xx) and actions (10xx). Fragments pass these codes to their host; ActionCC, for
 * example, sends V_INTERESTEDPARTIES through ProcessAction once a save finishes.
 */
package com.tormevel.flexsummary.flextask.ui.viewTask;

import android.content.ContentResolver;
import android.net.Uri;

public class MyTasksConstants {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.workorder";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    /**
     * Built from Android's cursor base types, so the multiple-record type is
     * "vnd.android.cursor.dir/vnd." followed by the authority, and the single-record type uses
     * "vnd.android.cursor.item".
     */
    public static final String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + CONTENT_AUTHORITY;
    public static final int THUMBNAIL_SIZE = 400;
    public static final int FULL_SIZE = 1024;


    /**
     * Column names of the DATA_WO_workorder table, held as compile-time constants so this inner
     * class can declare them static.
     */
    public class Constants {
        public static final String TABLE = "DATA_WO_workorder";
        public static final String C_DUEDATE = "duedate";
        public static final String C_COMPLETEDATE = "completedate";
        public static final String C_STARTDATE = "startdate";
        public static final String C_PRIORITY = "priority";
        public static final String C_OWNER = "owner";
        public static final String C_CATEGORY = "category";
        public static final String C_EQCAT = "eqcat";
        public static final String C_DESCRIPTION = "description";
        public static final String C_LOCID = "locid";
        public static final String C_NUMBER = "number";
        public static final String C_CREATOR = "creator";
        public static final String C_STATUS = "status";
        public static final String C_NAME = "name";
        public static final String C_SOURCE = "source";
        public static final String C_SOURCEID = "sourceid";
        public static final String C_SUBSOURCEID = "subsourceid";
        public static final String C_PID = "projectid";
    }

    /**
     * View codes for the task screens, in the 2000 range; V_EDIT (2205) is set apart from the 2001
     * to 2007 run.
     */
    public static final int T_HOME = 2001;
    public static final int V_JOBELEMENTS = 2002;
    public static final int V_COMMENTS = 2003;
    public static final int V_INTERESTEDPARTIES = 2004;
    public static final int V_FILES = 2005;
    public static final int V_ORDER = 2006;
    public static final int V_TM = 2007;
    public static final int V_EDIT = 2205;


    /**
     * Action codes in the 1000 range, kept separate from the view codes so a long passed to
     * processAction can be matched to one meaning.
     */
    public static final int A_JOBELEMENTS = 1001;
    public static final int A_COMMENTS = 1002;
    public static final int A_INTERESTEDPARTIES = 1003;
    public static final int A_FILES = 1004;
    public static final int A_TIMEMANAGEMENT = 1005;
    public static final int A_COMPLETEORDER = 1006;
    public static final int A_REASSIGN = 1007;
    public static final int A_CHANGE = 1008;
    public static final int A_DELETE = 1010;

    /**
     * Time-management sub-actions for starting, ending, or closing and starting again.
     */
    public static final int A_TM_START = 1011;
    public static final int A_TM_END = 1012;
    public static final int A_TM_CLOSESTART = 1013;

    public static final int A_SIGNATURE_OWNER = 1014;
    public static final int A_SIGNATURE_FOR = 1015;

    public static final int A_DATE = 1098;
    public static final int A_FINISH = 1099;


}
