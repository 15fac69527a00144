/*
 * Stages incident cost lines for upload by writing a batch of rows into UP_EIR_cost in one
 * transaction. Constants names the table, its DDL and the keys callers put in each ContentValues.
 * bulkInsert compiles one insert over incidentid, costid, type and value and executes it once per
 * entry. Either every row is kept or none is.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_cost {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_cost";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_cost (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, costid int, type int, value float )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_cost";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_COSTID			    = "costid";
        public static final String C_TYPE			    = "type";
        public static final String C_VALUE		        = "value";
    }

    /**
     * Returns valuesArray.length after commit, or -1 when anything throws, in which case no row of
     * the batch remains. An empty array returns 0.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            // _id is left out of the column list so that SQLite assigns it through AUTOINCREMENT.
            // Every executed entry therefore adds a new row.
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_COSTID       + "," +
                       Constants.C_TYPE    + "," +
                       Constants.C_VALUE +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_COSTID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_COSTID)));

                if (values.get(Constants.C_TYPE) != null )
                    s.bindLong(3, (long) ((int) values.get(Constants.C_TYPE)));

                // value may be any Number here; it is bound as a double to fit the float column.
                if (values.get(Constants.C_VALUE) != null )
                    s.bindDouble(4, ((Number)values.get(Constants.C_VALUE)).doubleValue());

                s.executeInsert();

                // The bindings are reset so that skipped keys become NULL. For example, a row with
                // no value that follows a row with 2.5 stores NULL, not 2.5.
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
