/*
 * Stages an incident's report sections for upload by writing a batch of rows into the
 * UP_IR_section table in one transaction. Constants supplies the table name, its DDL and the
 * column keys, with C_DO naming the displayorder column. bulkInsert compiles one four-column
 * insert and runs it for each ContentValues. The batch is committed only if no row throws.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_section {
    public class Constants{
        public static final String TABLE			    = "UP_IR_section";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_IR_section (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, sid int, displayorder int, included int )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_IR_section";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_SID            = "sid";
        public static final String C_DO		    = "displayorder";
        public static final String C_INCLUDED		= "included";

    }

    /**
     * Returns the number of entries once committed, 0 for an empty array, and -1 after a rollback
     * caused by any exception, including a non-Integer value in one of the four int columns.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            // The bind order follows this list: incidentid 1, sid 2, displayorder 3, included 4.
            // It must match the placeholder count of 4.
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_SID     + "," +
                       Constants.C_DO  + "," +
                       Constants.C_INCLUDED +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_SID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_SID)));

                if (values.get(Constants.C_DO) != null )
                    s.bindLong(3, (long)((int)values.get(Constants.C_DO)));

                if (values.get(Constants.C_INCLUDED) != null )
                    s.bindLong(4, (long)((int)values.get(Constants.C_INCLUDED)));

                // Each call adds a row inside the open transaction. If a later entry throws, the
                // rows added so far are undone, because the transaction is never marked
                // successful.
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
