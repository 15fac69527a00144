/*
 * Stages the PPE entries of incidents for upload by writing a batch of rows into the UP_EIR_ppe
 * table in a single transaction. Constants holds the table name, its create and drop SQL, and the
 * column keys that callers must use in each ContentValues. bulkInsert builds one parameterised
 * insert from those keys, compiles it once and runs it once per array entry. The batch commits as
 * a whole or not at all.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_PPE {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_ppe";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_ppe (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, ppeid int, included int )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_ppe";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_PPEID			    = "ppeid";
        public static final String C_INCLUDED		    = "included";

    }

    /**
     * Returns valuesArray.length once every row is inserted and committed. An empty array commits
     * nothing and returns 0. A null array, a non-Integer value or any SQLite error rolls the whole
     * batch back and returns -1.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_PPEID        + "," +
                       Constants.C_INCLUDED    +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 3)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            // A key that is missing or null leaves its slot unbound, so that column is stored as
            // NULL for the row.
            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_PPEID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_PPEID)));

                if (values.get(Constants.C_INCLUDED) != null )
                    s.bindLong(3, (long)((int)values.get(Constants.C_INCLUDED)));

                s.executeInsert();

                s.clearBindings();
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if(e.getMessage() == null)
            {
                return -1;
            }
            else
            {
                String strError = e.getMessage();
                return -1 ;
            }
        }
        finally
        {
            db.endTransaction();
        }

        return valuesArray.length;
    }
}
