/*
 * Stages the equipment linked to incidents for upload by writing incidentid and equipmentid pairs
 * into UP_EIR_irequipment in one transaction. Callers key each ContentValues with the names in
 * Constants. bulkInsert compiles the two-column insert once and executes it per entry, and it
 * commits only when all entries succeed.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_irequipment {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_irequipment";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_irequipment (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, equipmentid int )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_irequipment";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_EQUIPMENTID    = "equipmentid";

    }

    /**
     * Returns valuesArray.length on commit, or -1 when anything throws, after which no pair from
     * the batch is kept. An empty array yields 0.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_EQUIPMENTID     +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 2)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_EQUIPMENTID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_EQUIPMENTID)));

                s.executeInsert();

                // Resetting the bindings makes a missing key insert NULL rather than the value
                // bound for the previous pair.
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
