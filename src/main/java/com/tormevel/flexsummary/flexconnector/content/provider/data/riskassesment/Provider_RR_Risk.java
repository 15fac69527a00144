/*
 * Serves the DATA_RR_Risk table, the widest in this package with 26 columns, through a content
 * provider. onCreate logs, then passes the base class a new RR_Risk_DbHelper and the table name;
 * getType chooses a MIME type from the id that getId finds in the URI. The helper's bulkInsert
 * logs the batch size and writes each ContentValues row with one compiled insert or replace
 * statement inside one transaction. The integer columns _id, catid, projectid, locid and active
 * are bound with bindLong; the other 21 are bound with bindString.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.riskassesment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_RR_Risk extends BaseContentProvider {

    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.RR_Risk";
    public static final String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd."
            + CONTENT_AUTHORITY;
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        String contentType;
        // A negative id yields the directory MIME type built from the authority; zero or above
        // yields the single-item type.
        if (id < 0) {
            contentType = MULTIPLE_RECORDS_MIME_TYPE;
        } else {
            contentType = SINGLE_RECORD_MIME_TYPE;
        }
        return contentType;

    }

    public class Constants {

        public static final String TABLE = "DATA_RR_Risk";
        /**
         * Date columns such as startdate, nextrun, closedate and dateupdated are declared string
         * and written with bindString, so they hold whatever text the caller supplies.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS DATA_RR_Risk (_id int primary key, " +
                "catid int, version string, owner string, projectid int, nps string, locid int, name string, _reference string," +
                " riskof string, open_likelihood string, open_consequence string, open_rr string, closing_likelihood string, " +
                "closing_consequence string, closing_rr string, currentcontrols string, additionalcontrols string," +
                " personresponsible string, startdate string, nextrun string, closedate string, status string, risknumber string, " +
                "dateupdated string, active int\t)";
        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
        /**
         * bulkInsert reads each ContentValues entry by these keys. An entry stored under any other
         * spelling is ignored, and that column is written as NULL.
         */
        public static final String C_CATID = "catid";
        public static final String C_VERSION = "version";
        public static final String C_OWNER = "owner";
        public static final String C_PROJECTID = "projectid";
        public static final String C_NPS = "nps";
        public static final String C_LOCID = "locid";
        public static final String C_NAME = "name";
        /**
         * The constant is named C_REFERENCES, but both the key and the column are _reference.
         */
        public static final String C_REFERENCES = "_reference";
        public static final String C_RISKOF = "riskof";
        public static final String C_OPEN_LIKELIHOOD = "open_likelihood";
        public static final String C_OPEN_CONSEQUENCE = "open_consequence";
        public static final String C_OPEN_RR = "open_rr";
        public static final String C_CLOSEING_LIKELIHOOD = "closing_likelihood";
        public static final String C_CLOSEING_CONSEQUENCE = "closing_consequence";
        public static final String C_CLOSEING_RR = "closing_rr";
        public static final String C_CURRENT_CONTROL = "currentcontrols";
        public static final String C_ADDITIONAL_CONTROLS = "additionalcontrols";
        public static final String C_PERSON_RESPONSIBLE = "personresponsible";
        public static final String C_START_DATE = "startdate";
        public static final String C_NEXT_RUN = "nextrun";
        public static final String C_CLOSEDATE = "closedate";
        public static final String C_STATUS = "status";
        public static final String C_RISKNUMBER = "risknumber";
        public static final String C_DATE_UPDATED = "dateupdated";
        public static final String C_ACTIVE = "active";

    }

    @Override
    public boolean onCreate() {
        // Logged before init, so the message appears even if setting up the helper fails.
        L.i(TAG, "Starting on create");

        // Hands the base class this class's simple name, a new helper and the table name;
        // returning true reports a successful load.
        super.init(Provider_RR_Risk.class.getSimpleName(), new RR_Risk_DbHelper(getContext()),
                Constants.TABLE);
        return true;
    }

    class RR_Risk_DbHelper extends Helper_DB {
        public RR_Risk_DbHelper(Context ctx) {
            // Opens the shared connect.db at BaseContentProvider's VERSION, the same arguments as
            // the other helpers in this package.
            super(ctx, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {

            // For 12 rows this logs "Starting bulkinsert :12rows". A null array throws here,
            // before the try and before any transaction begins, so the exception reaches the
            // caller instead of becoming -1.
            L.i(TAG,"Starting bulkinsert :"+contentValues.length+"rows");
            // All rows commit together. An exception skips setTransactionSuccessful, and
            // endTransaction in finally then rolls the batch back.
            db.beginTransaction();
            try {
                // Bind indexes follow this column list, not the create order. For example, locid
                // is the 7th name and is bound at 7. The 26 placeholders must match the 26 names.
                SQLiteStatement statement = db.compileStatement("insert or replace into " + Constants.TABLE
                        + " (_id,catid,version,owner,projectid,nps,locid,name,_reference,riskof,open_likelihood,open_consequence,open_rr," +
                        "closing_likelihood,closing_consequence,closing_rr,currentcontrols,additionalcontrols,personresponsible," +
                        "startdate,nextrun,closedate,status,risknumber,dateupdated,active) values (" + util_String.implode(",", util_String.repeat("?", 26)) + ")");

                for (ContentValues values : contentValues) {
                    // Each row must carry _id as an Integer. A missing _id fails the unboxing and
                    // another type fails the cast, which aborts the batch with -1.
                    statement.bindLong(1, (Integer) values.get("_id"));

                    // Optional columns are bound only when present. A skipped index stays NULL
                    // because the previous row's bindings were cleared.
                    if (values.get(Constants.C_CATID) != null) {
                        // Integer columns are cast to Integer, so a value put as a Long or a
                        // String throws and fails the whole batch.
                        statement.bindLong(2, (Integer) values.get(Constants.C_CATID));
                    }

                    if (values.get(Constants.C_VERSION) != null) {
                        // Text columns are cast to String, so a number stored under one of these
                        // keys also throws.
                        statement.bindString(3, (String) values.get(Constants.C_VERSION));
                    }

                    if (values.get(Constants.C_OWNER) != null) {
                        statement.bindString(4, (String) values.get(Constants.C_OWNER));
                    }
                    if (values.get(Constants.C_PROJECTID) != null) {
                        statement.bindLong(5, (Integer) values.get(Constants.C_PROJECTID));
                    }
                    if (values.get(Constants.C_NPS) != null) {
                        statement.bindString(6, (String) values.get(Constants.C_NPS));
                    }

                    if (values.get(Constants.C_LOCID) != null) {
                        statement.bindLong(7, (Integer) values.get(Constants.C_LOCID));
                    }

                    if (values.get(Constants.C_NAME) != null) {
                        statement.bindString(8, (String) values.get(Constants.C_NAME));
                    }

                    if (values.get(Constants.C_REFERENCES) != null) {
                        statement.bindString(9, (String) values.get(Constants.C_REFERENCES));
                    }

                    if (values.get(Constants.C_RISKOF) != null) {
                        statement.bindString(10, (String) values.get(Constants.C_RISKOF));
                    }

                    if (values.get(Constants.C_OPEN_LIKELIHOOD) != null) {
                        statement.bindString(11, (String) values.get(Constants.C_OPEN_LIKELIHOOD));
                    }
                    if (values.get(Constants.C_OPEN_CONSEQUENCE) != null) {
                        statement.bindString(12, (String) values.get(Constants.C_OPEN_CONSEQUENCE));
                    }
                    if (values.get(Constants.C_OPEN_RR) != null) {
                        statement.bindString(13, (String) values.get(Constants.C_OPEN_RR));
                    }
                    if (values.get(Constants.C_CLOSEING_LIKELIHOOD) != null) {
                        statement.bindString(14, (String) values.get(Constants.C_CLOSEING_LIKELIHOOD));
                    }
                    if (values.get(Constants.C_CLOSEING_CONSEQUENCE) != null) {
                        statement.bindString(15, (String) values.get(Constants.C_CLOSEING_CONSEQUENCE));
                    }
                    if (values.get(Constants.C_CLOSEING_RR) != null) {
                        statement.bindString(16, (String) values.get(Constants.C_CLOSEING_RR));
                    }
                    if (values.get(Constants.C_CURRENT_CONTROL) != null) {
                        statement.bindString(17, (String) values.get(Constants.C_CURRENT_CONTROL));
                    }
                    if (values.get(Constants.C_ADDITIONAL_CONTROLS) != null) {
                        statement.bindString(18, (String) values.get(Constants.C_ADDITIONAL_CONTROLS));
                    }
                    if (values.get(Constants.C_PERSON_RESPONSIBLE) != null) {
                        statement.bindString(19, (String) values.get(Constants.C_PERSON_RESPONSIBLE));
                    }
                    if (values.get(Constants.C_START_DATE) != null) {
                        statement.bindString(20, (String) values.get(Constants.C_START_DATE));
                    }
                    if (values.get(Constants.C_NEXT_RUN) != null) {
                        statement.bindString(21, (String) values.get(Constants.C_NEXT_RUN));
                    }
                    if (values.get(Constants.C_CLOSEDATE) != null) {
                        statement.bindString(22, (String) values.get(Constants.C_CLOSEDATE));
                    }
                    if (values.get(Constants.C_STATUS) != null) {
                        statement.bindString(23, (String) values.get(Constants.C_STATUS));
                    }
                    if (values.get(Constants.C_RISKNUMBER) != null) {
                        statement.bindString(24, (String) values.get(Constants.C_RISKNUMBER));
                    }
                    if (values.get(Constants.C_DATE_UPDATED) != null) {
                        statement.bindString(25, (String) values.get(Constants.C_DATE_UPDATED));
                    }
                    if (values.get(Constants.C_ACTIVE) != null) {
                        // active is bound at 26, the last placeholder.
                        statement.bindLong(26, (Integer) values.get(Constants.C_ACTIVE));
                    }


                    // With insert or replace, a row whose _id already exists is deleted and
                    // rewritten, so columns this row leaves out become NULL.
                    statement.executeInsert();
                    // Clearing resets all 26 parameters to NULL; without it, an absent field would
                    // repeat the previous row's value.
                    statement.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Any exception, whatever its message, is reported as -1.
                if (e.getMessage() == null) return -1;
                return -1;
            } finally {
                db.endTransaction();
            }
            // Returns how many rows were given, not how many changed; an empty array commits
            // nothing and returns 0.
            return contentValues.length;
        }
    }
}
