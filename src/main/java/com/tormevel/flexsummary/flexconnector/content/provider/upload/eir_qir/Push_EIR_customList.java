/*
 * Stages an incident's custom list choices for upload by writing a batch of rows into
 * UP_EIR_customlist in one transaction. Each ContentValues is keyed by the column names in
 * Constants. bulkInsert compiles a five-column insert once and then binds and executes it per
 * entry, with integer columns bound as longs and text columns bound as strings. Success commits
 * the batch, and failure keeps none of it.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_customList {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_customlist";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_customlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, irlistId int, included int, extra string, type string )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_customlist";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_IRLISTID		    = "irlistId";
        public static final String C_INCLUDED		    = "included";
        public static final String C_EXTRA		        = "extra";
        public static final String C_TYPE = "type";
    }

    /**
     * Returns the count of entries when all are committed, 0 for an empty array, and -1 after a
     * rollback caused by any exception, such as a value whose type does not match its cast.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            // Five columns and five placeholders, bound in order: incidentid 1, irlistId 2,
            // included 3, extra 4, type 5. Adding a column means changing the list, the repeat
            // count and the indices together.
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_IRLISTID     + "," +
                       Constants.C_INCLUDED  + "," +
                       Constants.C_EXTRA + "," +
                       Constants.C_TYPE +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 5)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_IRLISTID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_IRLISTID)));

                if (values.get(Constants.C_INCLUDED) != null )
                    s.bindLong(3, (long)((int)values.get(Constants.C_INCLUDED)));

                if (values.get(Constants.C_EXTRA) != null )
                    s.bindString(4, (String)values.get(Constants.C_EXTRA));
                // type is a text column here, so its value must be a String. An Integer would fail
                // the cast.
                if (values.get(Constants.C_TYPE) != null )
                    s.bindString(5, (String)values.get(Constants.C_TYPE));

                s.executeInsert();

                // The bindings are reset per row so that a missing extra or type is written as
                // NULL rather than carried over from the previous entry.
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
