/*
 * Defines the SQLite table of equipment categories and loads batches of category rows into it.
 * Each row carries a name, documents, SLA schedule fields, usage settings, display styling, a
 * depreciation rate and a base URL. Constants holds the create and drop statements and two ALTER
 * statements that bring an older table up to the current column set. bulkInsert binds each
 * ContentValues onto one compiled insert-or-replace statement within one transaction. It logs each
 * row that carries a usage value and logs any failure.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.equipment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_EquipmentCategory {

    public class Constants {

        public static final String TABLE = "STD_EQ_category";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;

        public static final String C_NAME = "name";
        public static final String C_DESCRIPTION = "description";
        public static final String C_WORKORDER = "workorder";
        public static final String C_MANUAL = "manual";
        public static final String C_SLADOC = "sladoc";
        public static final String C_BASE_URL = "baseurl";

        public static final String C_SLANAME = "slaname";
        public static final String C_SLAFREQUENCY = "slafrequency";
        public static final String C_SLANEXT = "slanext";
        public static final String C_SLANOTEDAYS = "slanotes";
        public static final String C_DISPLAYORDER = "displayorder";
        public static final String C_USAGE = "usage";
        public static final String C_USAGEUNIT = "usageunit";
        public static final String C_ACTIVE = "active";
        public static final String C_SLAACTIVE = "slaactive";
        public static final String C_COLLECTION = "collection";
        public static final String C_ICON = "icon";
        public static final String C_BACKGROUND = "background";
        public static final String C_FONT = "font";
        public static final String C_DEP_RATE = "depRate";

        /**
         * This is the full current schema, so a table created here already has depRate and
         * baseurl. The two ALTER constants below are only for a table made before those columns
         * existed. All columns other than _id accept NULL.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" + "_id" + " int primary key, "
                        + C_NAME + " string, "
                        + C_DESCRIPTION + " string, "
                        + C_WORKORDER + " int, "
                        + C_MANUAL + " string, "
                        + C_SLADOC + " string, "
                        + C_SLANAME + " string, "
                        + C_SLAFREQUENCY + " int, "
                        + C_SLANEXT + " long, "
                        + C_SLANOTEDAYS + " int, "
                        + C_DISPLAYORDER + " int, "
                        + C_USAGE + " int, "
                        + C_USAGEUNIT + " string, "
                        + C_ACTIVE + " int, "
                        + C_SLAACTIVE + " int, "
                        + C_COLLECTION + " int, "
                        + C_ICON + " string, "
                        + C_BACKGROUND + " string, " + C_FONT + " string, "
                        + C_DEP_RATE + " double, "
                        + C_BASE_URL + " string" + ")";

        /**
         * Adds depRate to an existing table. In SQLite, adding a column that is already present
         * raises a duplicate-column error, so this must not run against a table built from
         * TABLE_CREATE.
         */
        public static final String UPGRADE_98 = "ALTER TABLE " + TABLE + " ADD COLUMN " + C_DEP_RATE + " double ";
        /**
         * Adds baseurl the same way as the depRate upgrade. The same rule applies: it is only for
         * a table that still lacks the column.
         */
        public static final String TABLE_UPGRADE_114 = "ALTER TABLE " + TABLE + " ADD " + C_BASE_URL + " string ";

    }

    /**
     * Returns contentValues.length after a commit, for example 3 for three categories, or -1 after
     * any failure. On failure the transaction is rolled back and none of the batch is stored.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] contentValues) {
        db.beginTransaction();

        try {

            // Lists 21 columns, _id plus 20 others, matching repeat("?", 21) and bind indexes 1 to
            // 21. Adding a column means changing all three together. Insert or replace rewrites a
            // row with an existing _id completely, so columns missing from the incoming values are
            // set to NULL.
            String sqlCompile = "insert or replace into " + Constants.TABLE
                    + " (" + "_id" + "," + Constants.C_NAME
                    + "," + Constants.C_DESCRIPTION
                    + "," + Constants.C_WORKORDER
                    + "," + Constants.C_MANUAL
                    + "," + Constants.C_SLADOC
                    + "," + Constants.C_SLANAME
                    + "," + Constants.C_SLAFREQUENCY
                    + "," + Constants.C_SLANEXT
                    + "," + Constants.C_SLANOTEDAYS
                    + "," + Constants.C_DISPLAYORDER
                    + "," + Constants.C_USAGE
                    + "," + Constants.C_USAGEUNIT
                    + "," + Constants.C_ACTIVE
                    + "," + Constants.C_SLAACTIVE
                    + "," + Constants.C_COLLECTION
                    + "," + Constants.C_ICON
                    + "," + Constants.C_BACKGROUND
                    + "," + Constants.C_FONT + ","
                    + Constants.C_DEP_RATE + "," + Constants.C_BASE_URL
                    + ") values (" + util_String.implode(",", util_String.repeat("?", 21)) + ")";

            SQLiteStatement sqLiteStatement = db.compileStatement(sqlCompile);

            for (ContentValues contentValue : contentValues) {
                // _id is required as an Integer; null or another type throws and aborts the whole
                // batch. The optional keys must match their casts: String for text columns,
                // Integer for int columns, Long for slanext and Double for depRate.
                sqLiteStatement.bindLong(1, (Integer) contentValue.get("_id"));

                if (contentValue.get(Constants.C_NAME) != null)
                    sqLiteStatement.bindString(2, (String) contentValue.get(Constants.C_NAME));

                if (contentValue.get(Constants.C_DESCRIPTION) != null)
                    sqLiteStatement.bindString(3, (String) contentValue.get(Constants.C_DESCRIPTION));

                if (contentValue.get(Constants.C_WORKORDER) != null)
                    sqLiteStatement.bindLong(4, (Integer) contentValue.get(Constants.C_WORKORDER));

                if (contentValue.get(Constants.C_MANUAL) != null)
                    sqLiteStatement.bindString(5, (String) contentValue.get(Constants.C_MANUAL));

                if (contentValue.get(Constants.C_SLADOC) != null)
                    sqLiteStatement.bindString(6, (String) contentValue.get(Constants.C_SLADOC));

                if (contentValue.get(Constants.C_SLANAME) != null)
                    sqLiteStatement.bindString(7, (String) contentValue.get(Constants.C_SLANAME));

                if (contentValue.get(Constants.C_SLAFREQUENCY) != null)
                    sqLiteStatement.bindLong(8, (Integer) contentValue.get(Constants.C_SLAFREQUENCY));

                if (contentValue.get(Constants.C_SLANEXT) != null)
                    sqLiteStatement.bindLong(9, (Long) contentValue.get(Constants.C_SLANEXT));

                if (contentValue.get(Constants.C_SLANOTEDAYS) != null)
                    sqLiteStatement.bindLong(10, (Integer) contentValue.get(Constants.C_SLANOTEDAYS));

                if (contentValue.get(Constants.C_DISPLAYORDER) != null)
                    sqLiteStatement.bindLong(11, (Integer) contentValue.get(Constants.C_DISPLAYORDER));

                // Logging happens only when usage is present. The log line reads the name through
                // get, so a row without a name logs the word null but is still saved.
                if (contentValue.get(Constants.C_USAGE) != null) {
                    Log.i("EQCAT", "--Saving : " + contentValue.get(Constants.C_NAME) + " : " + contentValue.get(Constants.C_USAGE));
                    sqLiteStatement.bindLong(12, (Integer) contentValue.get(Constants.C_USAGE));
                }

                if (contentValue.get(Constants.C_USAGEUNIT) != null)
                    sqLiteStatement.bindString(13, (String) contentValue.get(Constants.C_USAGEUNIT));

                if (contentValue.get(Constants.C_ACTIVE) != null)
                    sqLiteStatement.bindLong(14, (Integer) contentValue.get(Constants.C_ACTIVE));

                if (contentValue.get(Constants.C_SLAACTIVE) != null)
                    sqLiteStatement.bindLong(15, (Integer) contentValue.get(Constants.C_SLAACTIVE));

                if (contentValue.get(Constants.C_COLLECTION) != null)
                    sqLiteStatement.bindLong(16, (Integer) contentValue.get(Constants.C_COLLECTION));

                if (contentValue.get(Constants.C_ICON) != null)
                    sqLiteStatement.bindString(17, (String) contentValue.get(Constants.C_ICON));

                if (contentValue.get(Constants.C_BACKGROUND) != null)
                    sqLiteStatement.bindString(18, (String) contentValue.get(Constants.C_BACKGROUND));

                if (contentValue.get(Constants.C_FONT) != null)
                    sqLiteStatement.bindString(19, (String) contentValue.get(Constants.C_FONT));

                // depRate is the only floating-point column here. It must arrive as a Double,
                // because an Integer or Float value throws at this cast.
                if (contentValue.get(Constants.C_DEP_RATE) != null)
                    sqLiteStatement.bindDouble(20, (Double) contentValue.get(Constants.C_DEP_RATE));

                if (contentValue.get(Constants.C_BASE_URL) != null)
                    sqLiteStatement.bindString(21, (String) contentValue.get(Constants.C_BASE_URL));

                sqLiteStatement.executeInsert();
                // Without this clear, a key missing from the next row would reuse the binding left
                // by the previous row instead of writing NULL.
                sqLiteStatement.clearBindings();
            }
            // The transaction is marked successful only after every row has inserted. One throw
            // anywhere in the loop skips this line, and endTransaction then rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Some exceptions carry no message, so a fixed text is used instead. The exception
            // itself is still passed to Log.e, so its stack trace is logged.
            String Message;
            if (ex.getMessage() == null)
                Message = "bulkInsert failed";
            else {
                Message = ex.getMessage();
            }
            Log.e("TAG", Message, ex);
            return -1;
        } finally {
            db.endTransaction();
        }

        // This line runs only on the success path, because the catch block has already returned
        // -1.
        Log.d("TAG", "Ending bulkinsert :" + contentValues.length + "rows");
        return contentValues.length;
    }

}
