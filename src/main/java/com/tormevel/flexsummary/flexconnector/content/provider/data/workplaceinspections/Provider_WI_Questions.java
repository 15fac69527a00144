/*
 * Writes a batch of inspection question rows into STD_WI_Questions, keyed by _id and carrying
 * type, loccat, name, level, pn, display order and active values. Constants provides the names and
 * the CREATE and DROP statements. bulkInsert compiles one insert-or-replace statement with eight
 * placeholders and rebinds it for each entry inside a single transaction, returning the entry
 * count or -1.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.data.workplaceinspections;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Provider_WI_Questions {

    public class Constants {

        public final static String TABLE = "STD_WI_Questions";
        public final static String C_ACTIVE = "active";
        public final static String C_TYPE = "typeid";
        public final static String C_LOCCAT = "loccat";
        public final static String C_NAME = "name";
        public final static String C_LEVEL = "level";

        public final static String C_PN = "pn";
        public final static String C_DISPLAYORDER = "displayorder";


        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " +
                        " " + TABLE + " (" +
                        "_id" + " int primary key, " +
                        Constants.C_TYPE + " int, " +
                        Constants.C_LOCCAT + " int, " +
                        Constants.C_NAME + " string, " +
                        Constants.C_LEVEL + " int, " +
                        Constants.C_PN + " int, " +
                        Constants.C_DISPLAYORDER + " int, " +
                        Constants.C_ACTIVE + " int)";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * The bind indexes below must match the column list: _id 1, typeid 2, loccat 3, name 4, level
     * 5, pn 6, displayorder 7, active 8. Only name is bound as text.
     */
    public static int bulkInsert(SQLiteDatabase db, ContentValues[] values) {

        db.beginTransaction();
        try {

            String query = "insert or replace into " + Constants.TABLE + " (" +
                    "_id" + "," +
                    Constants.C_TYPE + "," +
                    Constants.C_LOCCAT + "," +
                    Constants.C_NAME + "," +
                    Constants.C_LEVEL + "," +
                    Constants.C_PN + "," +
                    Constants.C_DISPLAYORDER + "," +
                    Constants.C_ACTIVE +
                    ") values (" +

                    (util_String.implode(",", util_String.repeat("?", 8)))

                    +
                    ")";

            SQLiteStatement stmt = db.compileStatement(query);

            for (ContentValues cv : values) {

                // A missing or non-Integer _id throws here, which rolls back the whole batch and
                // returns -1.
                stmt.bindLong(1,
                        (Integer) cv.get("_id"));

                if (cv.get(Constants.C_TYPE) != null)
                    stmt.bindLong(2,
                            (Integer) cv.get(Constants.C_TYPE));

                if (cv.get(Constants.C_LOCCAT) != null)
                    stmt.bindLong(3,
                            (Integer) cv.get(Constants.C_LOCCAT));

                if (cv.get(Constants.C_NAME) != null)
                    stmt.bindString(4,
                            (String) cv.get(Constants.C_NAME));

                if (cv.get(Constants.C_LEVEL) != null)
                    stmt.bindLong(5,
                            (Integer) cv.get(Constants.C_LEVEL));

                if (cv.get(Constants.C_PN) != null)
                    stmt.bindLong(6,
                            (Integer) cv.get(Constants.C_PN));

                if (cv.get(Constants.C_DISPLAYORDER) != null)
                    stmt.bindLong(7,
                            (Integer) cv.get(Constants.C_DISPLAYORDER));

                if (cv.get(Constants.C_ACTIVE) != null)
                    stmt.bindLong(8,
                            (Integer) cv.get(Constants.C_ACTIVE));


                // Because of insert or replace, an entry whose _id already exists overwrites that
                // row entirely and leaves NULL in any column it does not supply.
                stmt.executeInsert();

                // Without this, a parameter bound for an earlier entry would carry over to a later
                // entry that omits that key.
                stmt.clearBindings();

            }

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                ex.getMessage();
            }
            return -1;
        } finally {
            db.endTransaction();
        }

        // Reached only after the commit, so the count equals the number of entries written; an
        // empty array gives 0.
        return values.length;

    }

}
