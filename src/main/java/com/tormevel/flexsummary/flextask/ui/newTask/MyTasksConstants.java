/*
 * Holds shared constants for the task screens: the content-provider authority, base URI and MIME
 * types for work-order records, the column names of the DATA_WO_workorder table, two image sizes,
 * and the numeric ids of the data views and action views. ActionCC, for example, passes
 * V_INTERESTEDPARTIES to ProcessAction.processAction after saving.
 */
package com.tormevel.flexsummary.flextask.ui.newTask;

import android.net.Uri;

public class MyTasksConstants {
    /**
     * The base URI is the content scheme plus this authority. The two MIME types follow Android's
     * convention of a dir type for many rows and an item type for one row.
     */
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.workorder";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd."
            + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd."
            + CONTENT_AUTHORITY;

    /**
     * An inner class that holds only compile-time constants, so its fields are read as
     * MyTasksConstants.Constants.NAME without an instance.
     */
    public class Constants {
        public static final String TABLE = "DATA_WO_workorder";
        public static final String C_DESCRIPTION = "description";
        public static final String C_CREATOR = "creator";
        public static final String C_SOURCE = "source";
        public static final String C_SOURCEID = "sourceid";
        public static final String C_SUBSOURCEID = "subsourceid";
        public static final String C_LOCID = "locid";
        public static final String C_PID = "projectid";
        public static final String C_STATUS = "status";
        public static final String C_OWNER = "owner";
        public static final String C_CATEGORY = "category";
        public static final String C_PRIORITY = "priority";
        public static final String C_NUMBER = "number";
        public static final String C_STARTDATE = "startdate";
        public static final String C_DUEDATE = "duedate";
        public static final String C_EQCAT = "eqcat";
        public static final String C_COMPLETEDATE = "completedate";
        public static final String C_NAME = "name";
        // image sizes
        public static final int FULL_SIZE = 1024;
        public static final int THUMBNAIL_SIZE = 250;
    }

    // Data View
    public static final int T_HOME = 2001;
    /**
     * Data view ids run from 2001 to 2008, with V_EDIT set apart at 2205; they do not overlap the
     * 1xxx action ids.
     */
    public static final int V_JOBELEMENTS = 2002;
    public static final int V_COMMENTS = 2003;
    public static final int V_INTERESTEDPARTIES = 2004;
    public static final int V_FILES = 2005;
    public static final int V_ORDER = 2006;
    public static final int V_SIGNATURE_OWNER = 2007;
    public static final int V_SIGNATURE_FOR = 2008;

    public static final int V_EDIT = 2205;

    // Action View
    public static final int A_JOBELEMENTS = 1001;
    /**
     * Action view ids run from 1001 to 1007, with A_MAP and A_FINISH set apart at 1098 and 1099.
     */
    public static final int A_COMMENTS = 1002;
    public static final int A_INTERESTEDPARTIES = 1003;
    public static final int A_FILES = 1004;
    public static final int A_TIMEMANAGEMENT = 1005;
    public static final int A_ORDER = 1006;
    public static final int A_REASSIGN = 1007;
    public static final int A_MAP = 1098;
    public static final int A_FINISH = 1099;


}
