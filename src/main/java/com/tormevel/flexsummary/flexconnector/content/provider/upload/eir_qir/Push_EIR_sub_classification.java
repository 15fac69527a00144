/*
 * Stages incident sub-classifications for upload by writing a batch of rows into
 * UP_EIR_sub_classification in one transaction. Each ContentValues uses the keys in Constants.
 * bulkInsert compiles a single insert over incidentid, typeid, extra and included and executes it
 * per entry, resetting the bindings between entries. The batch is kept whole or discarded whole.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_sub_classification {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_sub_classification";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_sub_classification (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, typeid int, extra string, included int )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_sub_classification";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_TYPEID			    = "typeid";
        public static final String C_EXTRA		    = "extra";
        public static final String C_INCLUDED		    = "included";

    }

    /**
     * Returns valuesArray.length after a commit, 0 for an empty array, or -1 when any step throws,
     * in which case none of the batch remains.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            // The text column extra sits third, so index 3 takes a string while indices 1, 2 and 4
            // take longs. The bind calls below follow this order.
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_TYPEID     + "," +
                       Constants.C_EXTRA  + "," +
                       Constants.C_INCLUDED +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_TYPEID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_TYPEID)));

                if (values.get(Constants.C_EXTRA) != null )
                    s.bindString(3, (String)values.get(Constants.C_EXTRA));

                if (values.get(Constants.C_INCLUDED) != null )
                    s.bindLong(4, (long)((int)values.get(Constants.C_INCLUDED)));

                s.executeInsert();

                s.clearBindings();
            }
            // The transaction is marked successful only after the loop completes. An exception
            // from any entry skips this step, so endTransaction in the finally block discards the
            // batch.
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
