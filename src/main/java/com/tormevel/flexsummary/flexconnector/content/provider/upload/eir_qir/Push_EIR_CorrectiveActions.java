/*
 * Defines the local UP_EIR_CorrectiveActions table and writes a batch of rows into it in one
 * SQLite transaction. Each row holds integer incidentid, caid and included values and a text
 * extra. bulkInsert binds these four values by position to one compiled insert-or-replace
 * statement and runs it per row, committing only if every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_CorrectiveActions {

    public Push_EIR_CorrectiveActions() {
    }


    public class Constants {
        public static final String TABLE = "UP_EIR_CorrectiveActions";

        public static final String C_INCIDENTID = "incidentid";
        public static final String C_CAID = "caid";
        public static final String C_EXTRA = "extra";
        public static final String C_INCLUDED = "included";


        /**
         * extra is declared string, which gives NUMERIC affinity in SQLite, so numeric-looking
         * text such as 7 is stored as the integer 7.
         */
        public static final String TABLE_CREATE =
                "create table IF NOT EXISTS " + TABLE + " (" +
                        "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + C_INCIDENTID + " int"
                        + ", " + C_CAID + " int"
                        + ", " + C_EXTRA + " string"
                        + ", " + C_INCLUDED + " int"
                        + " )";

        public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Returns values.length after a full commit, 0 for an empty array, or -1 with all rows rolled
     * back if any row is null or holds a value of the wrong type, such as a Long under caid.
     */
    public static int bulkInsert(SQLiteDatabase pDB, ContentValues[] values) {
        SQLiteStatement ps = null;
        // Begun outside the try, so a failure here is thrown to the caller rather than returned as
        // -1.
        pDB.beginTransaction();
        try {
            // The column order fixes the bind indexes: incidentid is 1, caid 2, extra 3 and
            // included 4.
            ps = pDB.compileStatement("insert or replace into UP_EIR_CorrectiveActions (" + "incidentid,caid,extra,included" + ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")");
            for (int i = 0; i < values.length; i++) {
                if (values[i].get(Constants.C_INCIDENTID) != null)
                    ps.bindLong(1, (long) (Integer) values[i].get(Constants.C_INCIDENTID));
                if (values[i].get(Constants.C_CAID) != null)
                    ps.bindLong(2, (long) (Integer) values[i].get(Constants.C_CAID));
                if (values[i].get(Constants.C_EXTRA) != null)
                    ps.bindString(3, (String) values[i].get(Constants.C_EXTRA));
                if (values[i].get(Constants.C_INCLUDED) != null)
                    ps.bindLong(4, (long) (Integer) values[i].get(Constants.C_INCLUDED));
                ps.executeInsert();
                // Clears all slots to NULL so an unset key in the next row is not filled from this
                // one.
                ps.clearBindings();
            }

            pDB.setTransactionSuccessful();
        } catch (Exception e) {
            // Both paths return -1, after which the finally block ends the transaction unmarked
            // and the batch is rolled back.
            if (e.getMessage() == null) return -1;
            String message = e.getMessage();
            return -1;
        } finally {
            pDB.endTransaction();
        }
        return values.length;

    }
}
