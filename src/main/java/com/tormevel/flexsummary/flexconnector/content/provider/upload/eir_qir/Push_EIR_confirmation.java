/*
 * Stages incident confirmation results for upload by writing a batch of rows into
 * UP_EIR_confirmation in one transaction. Callers fill each ContentValues with the keys in
 * Constants. bulkInsert compiles a single four-column insert and runs it once per entry. The batch
 * is committed only if every row succeeds.
 */
package com.tormevel.flexsummary.flexconnector.content.provider.upload.eir_qir;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tormevel.flexsummary.utilities.util_String;

public class Push_EIR_confirmation {
    public class Constants{
        public static final String TABLE			    = "UP_EIR_confirmation";
        public static final String TABLE_CREATE		    = "create table IF NOT EXISTS UP_EIR_confirmation (_id INTEGER PRIMARY KEY AUTOINCREMENT, incidentid int, masterid int, result int, extra string )";
        public static final String TABLE_DROP			= "DROP TABLE IF EXISTS UP_EIR_confirmation";

        public static final String C_INCIDENTID			= "incidentid";
        public static final String C_MASTERID               = "masterid";
        public static final String C_RESULT		    = "result";
        public static final String C_EXTRA		    = "extra";
    }

    /**
     * Returns the number of entries given once all of them are committed, 0 for an empty array,
     * and -1 with nothing kept when any step throws. A null array also throws here, so it gives -1
     * as well.
     */
    public static int bulkInsert (SQLiteDatabase db, ContentValues [] valuesArray )
    {
        db.beginTransaction();
        try
        {
            // The column order here sets the bind indices used below: incidentid 1, masterid 2,
            // result 3, extra 4. The placeholder count of 4 must change together with this list.
            String strInsert = "insert or replace into " + Constants.TABLE + " (" +
                       Constants.C_INCIDENTID   + "," +
                       Constants.C_MASTERID     + "," +
                       Constants.C_RESULT  + "," +
                       Constants.C_EXTRA +

                       ") values (" + util_String.implode(",", util_String.repeat("?", 4)) + ")";

            SQLiteStatement s = db.compileStatement(strInsert);

            for (ContentValues values : valuesArray)
            {
                if (values.get(Constants.C_INCIDENTID) != null )
                    s.bindLong(1, (long)((int)values.get(Constants.C_INCIDENTID)));

                if (values.get(Constants.C_MASTERID) != null )
                    s.bindLong(2, (long)((int)values.get(Constants.C_MASTERID)));

                if (values.get(Constants.C_RESULT) != null )
                    s.bindLong(3, (long)((int)values.get(Constants.C_RESULT)));

                // extra must be stored as a String. Any other type fails the cast and rolls back
                // the batch.
                if (values.get(Constants.C_EXTRA) != null )
                    s.bindString(4, (String)values.get(Constants.C_EXTRA));

                s.executeInsert();

                // Clearing after each row resets every slot to NULL. Without it, a row that lacks
                // extra would reuse the previous row's text.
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
