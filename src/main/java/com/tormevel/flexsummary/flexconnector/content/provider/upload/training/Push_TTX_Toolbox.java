/*
 * Keeps toolbox-talk records queued for upload in a local table and writes batches of them in a
 * single transaction. Constants lists eighteen data columns, the create and drop statements, and a
 * series of ALTER statements that add columns to a table created before they were part of
 * TABLE_CREATE. bulkInsert compiles one insert whose column order sets the bind positions, then
 * walks the ContentValues array binding, executing and clearing per row. On any exception the
 * batch rolls back and the method returns -1. Otherwise it commits and returns the array length.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.training;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_TTX_Toolbox {
    public class Constants {
        public static final String TABLE = "UP_TTX_toolbox";
        public static final String C_TOPIC = "topic";
        public static final String C_MASTERID = "masterid";
        public static final String C_PID = "projectid";
        public static final String C_DATE = "date";
        public static final String C_PRESENTER = "presenter";
        public static final String C_STATUS = "status";
        public static final String C_OWNER = "owner";
        public static final String C_LIBID = "libid";
        public static final String C_PRESENTER_SIGNATURE = "presenter_signature";
        public static final String C_COMMENTS = "comments";
        public static final String C_HIDDEN = "hidden";
        public static final String C_COMPANY = "company";
        public static final String C_PRESENTER_SUB = "presenter_subid";
        public static final String C_PRESENTER_OTHER = "presenter_other";
        public static final String C_COURSE_STARD = "coursestart";
        public static final String C_COURSE_END = "courseend";
        public static final String C_EXPORTED = "exported";
        public static final String C_LAST_SYNC = "lastSync";


        public static final String TABLE_DROP =
                "DROP TABLE IF EXISTS " + TABLE;

        /**
         * topic, presenter_signature, comments and presenter_other are declared string, which
         * SQLite treats with numeric affinity, so digit-only text in them may be stored as a
         * number. coursestart and courseend are int, while date and lastSync are long.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + C_TOPIC + " string, "
                        + C_MASTERID + " int, "
                        + C_PID + " int, "
                        + C_DATE + " long, "
                        + C_PRESENTER + " int,"
                        + C_STATUS + " int, "
                        + C_OWNER + " int, "
                        + C_LIBID + " int, "
                        + C_PRESENTER_SIGNATURE + " string, "
                        + C_COMMENTS + " string, "
                        + C_HIDDEN + " int, "
                        + C_COMPANY + " int, "
                        + C_PRESENTER_SUB + " int, "
                        + C_PRESENTER_OTHER + " string, "
                        + C_COURSE_STARD + " int, "
                        + C_COURSE_END + " int, "
                        + C_EXPORTED + " int, "
                        + C_LAST_SYNC + " long "
                        + ")";

        /**
         * These ALTER statements add columns that TABLE_CREATE already defines, so they suit only
         * a table built from an earlier definition. Running one against a table that has the
         * column makes SQLite report a duplicate column.
         */
        public static final String TABLE_UPGRADE_5 = "ALTER TABLE " + TABLE
                + " ADD " + C_COMPANY + " int ";
        public static final String TABLE_UPGRADE_6 = "ALTER TABLE " + TABLE
                + " ADD " + C_PRESENTER_SUB + " int ";
        public static final String TABLE_UPGRADE_7 = "ALTER TABLE " + TABLE
                + " ADD " + C_PRESENTER_OTHER + " string ";
        public static final String TABLE_UPGRADE_30 =
                "ALTER TABLE " + TABLE + " ADD " + C_COURSE_STARD + " int ";
        public static final String TABLE_UPGRADE_30_1 =
                "ALTER TABLE " + TABLE + " ADD " + C_COURSE_END + " int ";
        // added new columns
        public static final String UPGRADE_87 = "ALTER TABLE " + TABLE
                + " ADD " + C_EXPORTED + " int ";

        /**
         * Unlike the statements above, this one spells out ADD COLUMN, and SQLite accepts both
         * forms.
         */
        public static final String UPGRADE_159 = "ALTER TABLE " + TABLE
                + " ADD COLUMN " + C_LAST_SYNC + " long";

    }

    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
        db.beginTransaction();
        try{
            // Eighteen placeholders follow eighteen columns, from topic at position 1 to lastSync
            // at position 18. Adding a column means extending this list, the placeholder count and
            // the bindings together, or the positions shift.
            final SQLiteStatement insert = db.compileStatement("insert or replace into " + Constants.TABLE +
                    " (" + Constants.C_TOPIC + "," + Constants.C_MASTERID + "," + Constants.C_PID + "," + Constants.C_DATE
                    + "," + Constants.C_PRESENTER + "," + Constants.C_STATUS + "," + Constants.C_OWNER + "," + Constants.C_LIBID
                    + "," + Constants.C_PRESENTER_SIGNATURE + "," + Constants.C_COMMENTS + "," + Constants.C_HIDDEN
                    + "," + Constants.C_COMPANY + "," + Constants.C_PRESENTER_SUB + "," + Constants.C_PRESENTER_OTHER
                    + "," + Constants.C_COURSE_STARD + "," + Constants.C_COURSE_END + "," + Constants.C_EXPORTED
                    + "," + Constants.C_LAST_SYNC
                    + ")" + " values (" + util_String.implode(",", util_String.repeat("?", 18)) + ")");

            for (ContentValues value : values) {


                // Text slots use bindString with a String cast, and numeric slots use bindLong. A
                // value stored under the wrong boxed type makes its cast throw, which rolls back
                // the entire batch.
                if (value.get(Constants.C_TOPIC) != null) { insert.bindString(1, (String) value.get(Constants.C_TOPIC)); }
                if (value.get(Constants.C_MASTERID) != null) { insert.bindLong(2, (Integer) value.get(Constants.C_MASTERID)); }
                if (value.get(Constants.C_PID) != null) { insert.bindLong(3, (Integer) value.get(Constants.C_PID)); }
                // date and lastSync must be supplied as Long. Every other numeric column here must
                // be an Integer.
                if (value.get(Constants.C_DATE) != null) { insert.bindLong(4, (Long) value.get(Constants.C_DATE)); }
                if (value.get(Constants.C_PRESENTER) != null) { insert.bindLong(5, (Integer) value.get(Constants.C_PRESENTER)); }
                if (value.get(Constants.C_STATUS) != null) { insert.bindLong(6, (Integer) value.get(Constants.C_STATUS)); }
                if (value.get(Constants.C_OWNER) != null) { insert.bindLong(7, (Integer) value.get(Constants.C_OWNER)); }
                if (value.get(Constants.C_LIBID) != null) { insert.bindLong(8, (Integer) value.get(Constants.C_LIBID)); }
                // Signature and comments are bound as text only when present, otherwise their
                // slots stay NULL.
                if (value.get(Constants.C_PRESENTER_SIGNATURE) != null) { insert.bindString(9, (String) value.get(Constants.C_PRESENTER_SIGNATURE)); }
                if (value.get(Constants.C_COMMENTS) != null) { insert.bindString(10, (String) value.get(Constants.C_COMMENTS)); }
                if (value.get(Constants.C_HIDDEN) != null) { insert.bindLong(11, (Integer) value.get(Constants.C_HIDDEN)); }
                if (value.get(Constants.C_COMPANY) != null) { insert.bindLong(12, (Integer) value.get(Constants.C_COMPANY)); }
                if (value.get(Constants.C_PRESENTER_SUB) != null) { insert.bindLong(13, (Integer) value.get(Constants.C_PRESENTER_SUB)); }
                if (value.get(Constants.C_PRESENTER_OTHER) != null) { insert.bindString(14, (String) value.get(Constants.C_PRESENTER_OTHER)); }
                // The course start and end are read as Integer, matching their int declarations.
                if (value.get(Constants.C_COURSE_STARD) != null) { insert.bindLong(15, (Integer) value.get(Constants.C_COURSE_STARD)); }
                if (value.get(Constants.C_COURSE_END) != null) { insert.bindLong(16, (Integer) value.get(Constants.C_COURSE_END)); }
                if (value.get(Constants.C_EXPORTED) != null) { insert.bindLong(17, (Integer) value.get(Constants.C_EXPORTED)); }
                if (value.get(Constants.C_LAST_SYNC) != null) { insert.bindLong(18, (Long) value.get(Constants.C_LAST_SYNC)); }
                insert.executeInsert();
                // Clearing resets all eighteen slots, so an absent key in the next row yields NULL
                // rather than this row's value.
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch(Exception ex) {
            // Any failure, including a null array, skips setTransactionSuccessful. The finally
            // block then ends the transaction and undoes all rows inserted in this call.
            return -1;
        }
        finally {
            db.endTransaction();
        }

        // The count reflects the input array, not rows read back, and is 0 for an empty array.
        return values.length;

    }
}
