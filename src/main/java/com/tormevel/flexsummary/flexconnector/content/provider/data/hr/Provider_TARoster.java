/*
 * Content provider for time-and-attendance roster rows, each holding an employee id, a project id,
 * a week, a year, seven day strings and a total hours figure. onCreate builds the helper and
 * passes it to the base class's init together with the tag and table name. The class itself
 * declares only onCreate, getType, the schema constants and a helper whose bulkInsert writes every
 * row in one transaction. The insert uses insert or replace keyed on a text _id, so sending a row
 * again overwrites the stored one.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.hr;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.tormevel.flexsummary.flexconnector.content.helper.Helper_DB;
import com.tormevel.flexsummary.flexconnector.content.provider.BaseContentProvider;
import com.tormevel.flexsummary.utilities.L;
import com.tormevel.flexsummary.utilities.util_String;

public class Provider_TARoster extends BaseContentProvider {
    public static final String CONTENT_AUTHORITY = "com.tormevel.flexmanager.ta_roster";
    public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY );
    /**
     * Both MIME types end in the authority, e.g. the dir type is "vnd.android.cursor.dir/vnd."
     * followed by CONTENT_AUTHORITY.
     */
    public static final String MULTIPLE_RECORDS_MIME_TYPE 	= "vnd.android.cursor.dir/vnd." + CONTENT_AUTHORITY;
    public static final String SINGLE_RECORD_MIME_TYPE 		= "vnd.android.cursor.item/vnd." + CONTENT_AUTHORITY;



    @Override
    public boolean onCreate() {
        Helper_DB h = new EmployeeGroupDbHelper(getContext());
        init(Provider_TARoster.class.getSimpleName(), h, Constants.TABLE);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        long id = getId(uri);
        // A negative id from getId maps to the dir type and any other id maps to the item type.
        return ( id < 0 ) ? MULTIPLE_RECORDS_MIME_TYPE : SINGLE_RECORD_MIME_TYPE;
    }

    public class Constants {
        public static final String TABLE = "DATA_TA_roster";
        public static final String C_EID = "employeeid";
        public static final String C_PID = "projectid";
        public static final String C_WEEK = "week";
        public static final String C_YEAR = "year";
        public static final String C_MON = "mon";
        public static final String C_TUE = "tue";
        public static final String C_WED = "wed";
        public static final String C_THU = "thu";
        public static final String C_FRI = "fri";
        public static final String C_SAT = "sat";
        public static final String C_SUN = "sun";
        public static final String C_TOTALHOURS = "hours";
        /**
         * _id is TEXT here, so the key is a string chosen by the caller rather than a generated
         * number; the day columns are strings and the total is real.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + Constants.TABLE + " (" + "_id" + " TEXT primary key, "
                        + Constants.C_EID + " int, "
                        + Constants.C_PID + " int, "
                        + Constants.C_WEEK + " int, "
                        + Constants.C_YEAR + " int, "
                        + Constants.C_MON + " string, "
                        + Constants.C_TUE + " string, "
                        + Constants.C_WED + " string, "
                        + Constants.C_THU + " string, "
                        + Constants.C_FRI + " string, "
                        + Constants.C_SAT + " string, "
                        + Constants.C_SUN + " string, "
                        + Constants.C_TOTALHOURS + " real)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + Constants.TABLE;
    }


    class EmployeeGroupDbHelper extends Helper_DB {
        private static final String DATABASE = "connect.db";
        private static final int VERSION = 190;

        public EmployeeGroupDbHelper(Context context) {
            super( context, DATABASE, null, VERSION );
        }


        @Override
        public int bulkInsert(SQLiteDatabase db, ContentValues[] values) {
            db.beginTransaction();

            try {

                // Thirteen placeholders: one for _id and one for each of the twelve data columns
                // listed in tpl; this count and the list must change together.
                int columncount = 13;
                String markList = util_String.implode(
                        ",",
                        util_String.repeat("?", columncount)
                );

                String tpl = "insert or replace into "
                        + Provider_TARoster.Constants.TABLE + " ("
                        + "_id" + ","
                        + Provider_TARoster.Constants.C_EID + "," + Provider_TARoster.Constants.C_PID + "," + Provider_TARoster.Constants.C_WEEK + ","
                        + Provider_TARoster.Constants.C_YEAR + "," + Provider_TARoster.Constants.C_MON + "," + Provider_TARoster.Constants.C_TUE + ","
                        + Provider_TARoster.Constants.C_WED + "," + Provider_TARoster.Constants.C_THU + "," + Provider_TARoster.Constants.C_FRI + ","
                        + Provider_TARoster.Constants.C_SAT + "," + Provider_TARoster.Constants.C_SUN + "," + Provider_TARoster.Constants.C_TOTALHOURS + ") "
                        + "values (" + markList + ")";


                SQLiteStatement stmt = db.compileStatement(tpl);

                for ( ContentValues cv : values) {
                    // _id is required and must be a String; any other value throws, and the whole
                    // batch is rolled back.
                    stmt.bindString(1, (String) cv.get("_id"));
                    if ( cv.get(Provider_TARoster.Constants.C_EID) != null )
                        stmt.bindLong( 2, (long) (Integer) cv.get(Provider_TARoster.Constants.C_EID));
                    if ( cv.get(Provider_TARoster.Constants.C_PID) != null )
                        stmt.bindLong( 3, (long) (Integer) cv.get(Provider_TARoster.Constants.C_PID));
                    if ( cv.get(Provider_TARoster.Constants.C_WEEK) != null )
                        stmt.bindLong( 4, (long) (Integer) cv.get(Provider_TARoster.Constants.C_WEEK));
                    if ( cv.get(Provider_TARoster.Constants.C_YEAR) != null )
                        stmt.bindLong( 5, (long) (Integer) cv.get(Provider_TARoster.Constants.C_YEAR));
                    if ( cv.get(Provider_TARoster.Constants.C_MON) != null )
                        stmt.bindString(6, (String) cv.get(Provider_TARoster.Constants.C_MON));
                    if ( cv.get(Provider_TARoster.Constants.C_TUE) != null )
                        stmt.bindString(7, (String) cv.get(Provider_TARoster.Constants.C_TUE));
                    if ( cv.get(Provider_TARoster.Constants.C_WED) != null )
                        stmt.bindString(8, (String) cv.get(Provider_TARoster.Constants.C_WED));
                    if ( cv.get(Provider_TARoster.Constants.C_THU) != null )
                        stmt.bindString(9, (String) cv.get(Provider_TARoster.Constants.C_THU));
                    if ( cv.get(Provider_TARoster.Constants.C_FRI) != null )
                        stmt.bindString(10, (String) cv.get(Provider_TARoster.Constants.C_FRI));
                    if ( cv.get(Provider_TARoster.Constants.C_SAT) != null )
                        stmt.bindString(11, (String) cv.get(Provider_TARoster.Constants.C_SAT));
                    if ( cv.get(Provider_TARoster.Constants.C_SUN) != null )
                        stmt.bindString(12, (String) cv.get(Provider_TARoster.Constants.C_SUN));
                    if ( cv.get(Provider_TARoster.Constants.C_TOTALHOURS) != null )
                        stmt.bindDouble(13, Double.valueOf(String.valueOf(cv.get(Provider_TARoster.Constants.C_TOTALHOURS))) );

                    stmt.executeInsert();
                    // Clearing the bindings makes any missing optional column NULL for the next
                    // row instead of a value left over from the row before.
                    stmt.clearBindings();
                }
                db.setTransactionSuccessful();
            }
            catch ( Exception e ) {
                // getMessage can return null, so a fixed text is used for the log message; the
                // exception itself is still passed to the log call.
                String msg = e.getMessage();
                if ( msg == null ) msg = "bulkInsert failed";
                L.e("bulkInsert:", msg, e);
                // Returning from inside catch still runs finally, and because
                // setTransactionSuccessful was not reached, endTransaction rolls back every row of
                // this batch.
                return -1;
            }
            finally {
                db.endTransaction();
            }

            // Reached only after the transaction has committed; the count returned is
            // values.length, so an empty array returns 0.
            L.d(Provider_TARoster.this.TAG, "Ending bulkinsert :" + values.length + "rows" );
            return values.length;
        }

    }

}
