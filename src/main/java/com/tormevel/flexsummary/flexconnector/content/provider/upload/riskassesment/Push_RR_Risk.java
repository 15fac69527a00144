/*
 * A content provider for the UP_RR_Risk table. onCreate passes its class name, a database helper
 * and the table name to BaseContentProvider.init. The nested Constants class holds the column
 * names, which are also the ContentValues keys bulkInsert reads, plus the create and drop
 * statements. RR_Risk_DbHelper opens connect.db at the base class's schema version and overrides
 * bulkInsert to write every record through one compiled insert inside a single transaction.
 * getType picks the single-item or directory MIME type from the id that getId extracts from the
 * URI.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.riskassesment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Push_RR_Risk extends BaseContentProvider {

    /**
     * CONTENT_URI and both MIME types are built from this authority, so changing it changes all
     * three.
     */
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.up_RR_Risk";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String SINGLE_RECORD_MIME_TYPE = "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;
    public static final String MULTIPLE_RECORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;

    /**
     * The string constants are compile-time constants, which is why this non-static inner class
     * may declare them as static.
     */
    public class Constants {
        public static final String TABLE = "UP_RR_Risk";

        public static final String C_RISKID = "riskId";
        public static final String C_CATID = "catid";
        public static final String C_OWNER = "owner";
        public static final String C_PROJECTID = "projectid";
        public static final String C_NPS = "nps";
        public static final String C_LOCID = "locid";
        public static final String C_NAME = "name";
        public static final String C_TEMPLATEID = "templateid";

        public static final String C_REFERENCES = "_reference";
        public static final String C_OPEN_LIKELIHOOD = "open_likelihood";
        public static final String C_OPEN_CONSEQUENCE = "open_consequence";
        public static final String C_OPEN_RR = "open_rr";
        public static final String C_CLOSEING_LIKELIHOOD = "closing_likelihood";
        public static final String C_CLOSEING_CONSEQUENCE = "closing_consequence";
        public static final String C_CLOSEING_RR = "closing_rr";
        public static final String C_PERSON_RESPONSIBLE = "personresponsible";
        public static final String C_STATUS = "status";
        public static final String C_DATE_UPDATED = "dateupdated";
        public static final String C_SUBBMITED = "submitted";

        /**
         * Columns typed string get NUMERIC affinity in SQLite, because the name contains none of
         * INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so a bound text such as "3" is stored
         * as the integer 3.
         */
        public static final String TABLE_CREATE = "create table IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_RISKID + " int, " +
                C_CATID + " int, " +
                C_OWNER + " int, " +
                C_PROJECTID + " int, " +
                C_NPS + " string, " +
                C_LOCID + " int, " +
                C_NAME + " string, " +
                C_REFERENCES+" string, " +
                C_OPEN_LIKELIHOOD+" string, "+
                C_OPEN_CONSEQUENCE+" string, "+
                C_OPEN_RR+" string, "+
                C_CLOSEING_LIKELIHOOD+" string, "+
                C_CLOSEING_CONSEQUENCE+" string, "+
                C_CLOSEING_RR+" string, "+
                C_PERSON_RESPONSIBLE+" string, "+
                C_STATUS+" string, "+
                C_DATE_UPDATED+" string, "+
                C_SUBBMITED+" int, "+
                C_TEMPLATEID+" string\t"+
                ")";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Registers the class name, the helper and UP_RR_Risk with the base class; returning true
     * tells Android that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        L.i(TAG, "Starting on create");

        super.init(Push_RR_Risk.class.getSimpleName(), new RR_Risk_DbHelper(getContext()), Constants.TABLE);

        return true;
    }

    /**
     * A negative id is taken to mean many rows and gets the directory type, and any other id gets
     * the item type. Example: an id of 7 yields SINGLE_RECORD_MIME_TYPE.
     */
    @Override
    public String getType(Uri uri) {
        Long id = getId(uri);
        return id < 0 ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    class RR_Risk_DbHelper extends Helper_DB {

        public RR_Risk_DbHelper(Context context) {
            // BaseContentProvider.Constants is named in full because the nested Constants in this
            // class hides the base class's member of the same name.
            super(context, "connect.db", null, BaseContentProvider.Constants.VERSION);
        }

        /**
         * Returns records.length after a committed batch, 0 for an empty array, and -1 when any
         * insert or cast fails, in which case no row from this call is kept. The log line reads
         * records.length before the transaction starts.
         */
        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] records) {
            L.i(TAG, "Starting bulkinsert :" + records.length + "rows");
            int updated = 0;
            db.beginTransaction();

            try {
                // Nineteen placeholders match the nineteen listed columns, in the same order as
                // bind indexes 1 to 19, so adding a column means changing the list, the count and
                // the indexes together; _id is not listed, so SQLite assigns it, and with no other
                // unique column in the schema each insert adds a new row.
                String sql = "insert or replace into " +
                        Constants.TABLE + " (" +
                        Constants.C_RISKID + "," +
                        Constants.C_CATID + "," +
                        Constants.C_OWNER + "," +
                        Constants.C_PROJECTID + "," +
                        Constants.C_NPS + "," +
                        Constants.C_LOCID + "," +
                        Constants.C_NAME + "," +
                        Constants.C_REFERENCES + "," +
                        Constants.C_OPEN_LIKELIHOOD + "," +
                        Constants.C_OPEN_CONSEQUENCE + "," +
                        Constants.C_OPEN_RR + "," +
                        Constants.C_CLOSEING_LIKELIHOOD + "," +
                        Constants.C_CLOSEING_CONSEQUENCE + "," +
                        Constants.C_CLOSEING_RR + "," +
                        Constants.C_PERSON_RESPONSIBLE + "," +
                        Constants.C_STATUS + "," +
                        Constants.C_DATE_UPDATED + "," +
                        Constants.C_SUBBMITED + "," +
                        Constants.C_TEMPLATEID + ") values ("
                        + util_String.implode(",", util_String.repeat("?", 19)) + ")";

                SQLiteStatement insert = db.compileStatement(sql);
                // Absent or null keys are skipped, and that slot stays NULL because clearBindings
                // reset all nineteen slots after the previous row. Example: a record holding only
                // riskId 12 and a name stores 12 in riskId, the name in column 7 and NULL
                // everywhere else, including submitted.
                for (ContentValues value : records) {
                    // The integer columns riskId, catid, owner, projectid, locid and submitted
                    // must hold Integer objects; a Long throws ClassCastException, which ends the
                    // loop and rolls back every row already inserted in this call.
                    if (value.get(Constants.C_RISKID) != null)
                        insert.bindLong(1, (long) (int) (Integer) value.get(Constants.C_RISKID));
                    if (value.get(Constants.C_CATID) != null)
                        insert.bindLong(2, (long) (int) (Integer) value.get(Constants.C_CATID));
                    if (value.get(Constants.C_OWNER) != null)
                        insert.bindLong(3, (long) (int) (Integer) value.get(Constants.C_OWNER));
                    if (value.get(Constants.C_PROJECTID) != null)
                        insert.bindLong(4, (long) (int) (Integer) value.get(Constants.C_PROJECTID));
                    // Text columns are cast to String, so a number stored under one of these keys
                    // also throws and fails the batch.
                    if (value.get(Constants.C_NPS) != null)
                        insert.bindString(5, (String) value.get(Constants.C_NPS));
                    if (value.get(Constants.C_LOCID) != null)
                        insert.bindLong(6, (long) (int) (Integer) value.get(Constants.C_LOCID));
                    if (value.get(Constants.C_NAME) != null)
                        insert.bindString(7, (String) value.get(Constants.C_NAME));
                    if (value.get(Constants.C_REFERENCES) != null)
                        insert.bindString(8, (String) value.get(Constants.C_REFERENCES));
                    if (value.get(Constants.C_OPEN_LIKELIHOOD) != null)
                        insert.bindString(9, (String) value.get(Constants.C_OPEN_LIKELIHOOD));
                    if (value.get(Constants.C_OPEN_CONSEQUENCE) != null)
                        insert.bindString(10, (String) value.get(Constants.C_OPEN_CONSEQUENCE));
                    if (value.get(Constants.C_OPEN_RR) != null)
                        insert.bindString(11, (String) value.get(Constants.C_OPEN_RR));
                    if (value.get(Constants.C_CLOSEING_LIKELIHOOD) != null)
                        insert.bindString(12, (String) value.get(Constants.C_CLOSEING_LIKELIHOOD));
                    if (value.get(Constants.C_CLOSEING_CONSEQUENCE) != null)
                        insert.bindString(13, (String) value.get(Constants.C_CLOSEING_CONSEQUENCE));
                    if (value.get(Constants.C_CLOSEING_RR) != null)
                        insert.bindString(14, (String) value.get(Constants.C_CLOSEING_RR));
                    if (value.get(Constants.C_PERSON_RESPONSIBLE) != null)
                        insert.bindString(15, (String) value.get(Constants.C_PERSON_RESPONSIBLE));
                    if (value.get(Constants.C_STATUS) != null)
                        insert.bindString(16, (String) value.get(Constants.C_STATUS));
                    if (value.get(Constants.C_DATE_UPDATED) != null)
                        insert.bindString(17, (String) value.get(Constants.C_DATE_UPDATED));
                    if (value.get(Constants.C_SUBBMITED) != null)
                        insert.bindLong(18, (long) (int) (Integer) value.get(Constants.C_SUBBMITED));
                    // templateid is bound as text, while the risk, category, owner and location
                    // ids are bound as numbers.
                    if (value.get(Constants.C_TEMPLATEID) != null)
                        insert.bindString(19, (String) value.get(Constants.C_TEMPLATEID));
                    insert.executeInsert();
                    insert.clearBindings();
                }

                // Reached only when every record has been inserted; without it endTransaction
                // discards the batch.
                db.setTransactionSuccessful();
            } catch (final Exception e) {
                // Both branches return -1 without logging or rethrowing, so the cause is not
                // passed on to the caller.
                if (e.getMessage() == null) {
                    return -1;
                }
                e.getMessage();
                return -1;
            } finally {
                db.endTransaction();
                // Runs on the error path too, but the catch block's return has already set the
                // result to -1.
                updated = records.length;
            }

            return updated;
        }
    }
}
